/*
 * Thin static helpers over the app's default SharedPreferences. Strings are read back with an
 * empty-string default and written with commit(), and ints are written the same way. Each call
 * fetches the preferences again from the given Context, so nothing is kept between calls.
 */
package com.pelnotra.mp3playerdownload.Object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the default SharedPreferences.
 */
public class Utils {

    public static String getFromUserDefaults(Context context, String key) {
        // A missing key yields an empty string, never null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is not used here.
        editor.commit();
    }

    public static void savePosition(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // This stores an int, so it has to be read back with getInt; getFromUserDefaults reads
        // strings only.
        editor.putInt(key, value);
        editor.commit();
    }
}
