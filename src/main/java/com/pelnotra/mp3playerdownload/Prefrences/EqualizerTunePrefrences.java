/*
 * Keeps one integer equalizer mode under "mode" in the private file "equalizer_tune", committed on
 * each set and read back as 0 when unset. The headset receiver writes 2 here whenever headphones
 * are unplugged.
 */
package com.pelnotra.mp3playerdownload.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class EqualizerTunePrefrences {
    Context context;
    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor editor;

    private static final String MODE = "mode";
    private static final String MY_PREFERENCES = "equalizer_tune";


    public EqualizerTunePrefrences(Context context) {

        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }

    public void setEqualizerTune(int mode) {

        editor.putInt(MODE, mode);

        editor.commit();
    }

    public int getEqualizerTune() {

        return sharedPreferences.getInt(MODE, 0);
    }

}
