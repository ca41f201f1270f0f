package com.pelnotra.mp3playerdownload.gcm;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Application: keeps the application context and reads the chosen theme index.
 */
public class GlobalClass extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * Theme index stored by themeUtils.changeToTheme, 0 when none is stored.
     */
    public static int getThemes() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("theme", 0);
    }
}
