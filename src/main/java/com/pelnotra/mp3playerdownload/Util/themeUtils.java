package com.pelnotra.mp3playerdownload.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;

import com.pelnotra.mp3playerdownload.Object.Utils;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.gcm.GlobalClass;

/**
 * Colour themes: one AppTheme.Color style per entry of R.array.colors, chosen by a stored index.
 */
public class themeUtils {

    private static final String THEME = "theme";

    /**
     * Stores the theme index and restarts the activity so it takes the new theme.
     */
    public static void changeToTheme(Activity activity, int theme) {
        Utils.savePosition(activity, THEME, theme);
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /**
     * Sets the stored theme; call before setContentView.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        switch (GlobalClass.getThemes()) {
            case 1:
                activity.setTheme(R.style.AppTheme_Color1);
                break;
            case 2:
                activity.setTheme(R.style.AppTheme_Color2);
                break;
            case 3:
                activity.setTheme(R.style.AppTheme_Color3);
                break;
            case 4:
                activity.setTheme(R.style.AppTheme_Color4);
                break;
            case 5:
                activity.setTheme(R.style.AppTheme_Color5);
                break;
            case 6:
                activity.setTheme(R.style.AppTheme_Color6);
                break;
            case 7:
                activity.setTheme(R.style.AppTheme_Color7);
                break;
            default:
                activity.setTheme(R.style.AppTheme_Color0);
                break;
        }
    }

    /**
     * Colour the context's theme gives the attribute, 0 when it has none.
     */
    public static int fetchAccentColor(int attr, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
