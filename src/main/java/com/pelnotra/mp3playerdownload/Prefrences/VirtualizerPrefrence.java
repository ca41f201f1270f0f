package com.pelnotra.mp3playerdownload.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class VirtualizerPrefrence {

    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor editor;

    private static final int MODE_PRIVATE = 0;
    private static final String IS_EQUALIZER = "is_virtualizer";
    private static final String MY_PREFERENCES = "my_virtualizer";


    public VirtualizerPrefrence(Context context) {


        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
       editor = sharedPreferences.edit();


    }


    public void setVirtualizerProgress(int virtualizerValue) {
        editor.putInt(IS_EQUALIZER, virtualizerValue);
        editor.commit();

    }


    public int getVirtualizerProgress() {


        return sharedPreferences.getInt(IS_EQUALIZER, 0);

    }

}
