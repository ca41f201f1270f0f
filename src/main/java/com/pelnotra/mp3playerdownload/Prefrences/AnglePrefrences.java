/*
 * Saves an x and y float pair to the private preferences file "set_angle" and reads each value
 * back, giving 0 for a value never saved. The constructor opens the file and one editor, and
 * setAngle puts both values and commits them together.
 */
package com.pelnotra.mp3playerdownload.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class AnglePrefrences {
    Context context;
    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor editor;

    private static final String is_x = "is_x";
    private static final String is_y = "is_y";
    private static final String MY_PREFERENCES = "set_angle";


    public AnglePrefrences(Context context) {

        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }

    public void setAngle(float x, float y) {

        editor.putFloat(is_x, x);
        editor.putFloat(is_y, y);
        // commit writes both keys as one batch before returning, so the getters see the new pair
        // right away.
        editor.commit();
    }

    public float getAngleX() {

        return sharedPreferences.getFloat(is_x, 0);
    }

    public float getAngleY() {

        return sharedPreferences.getFloat(is_y, 0);
    }
}
