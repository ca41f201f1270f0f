/*
 * Stores an integer virtualizer level in the private file "my_virtualizer". setVirtualizerProgress
 * commits it at once, and getVirtualizerProgress returns it, or 0 if nothing was saved.
 */
package com.pelnotra.mp3playerdownload.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class VirtualizerPrefrence {

    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor editor;

    /**
     * Despite the is_ prefix this key holds an int, so reading it as a boolean would throw a
     * ClassCastException.
     */
    private static final String IS_VIRTUALIZER = "is_virtualizer";
    private static final String MY_PREFERENCES = "my_virtualizer";


    public VirtualizerPrefrence(Context context) {


        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
       editor = sharedPreferences.edit();


    }


    public void setVirtualizerProgress(int virtualizerValue) {
        editor.putInt(IS_VIRTUALIZER, virtualizerValue);
        editor.commit();

    }


    public int getVirtualizerProgress() {


        return sharedPreferences.getInt(IS_VIRTUALIZER, 0);

    }

}
