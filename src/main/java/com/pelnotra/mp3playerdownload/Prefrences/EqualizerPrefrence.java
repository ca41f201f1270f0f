/*
 * Persists one on/off equalizer flag under "is_equalizer" in the private file "my_preferences".
 * onEqualizer commits the new value at once and isEqualizerOn reads it back.
 */
package com.pelnotra.mp3playerdownload.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class EqualizerPrefrence {

    Context context;
    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor editor;

    private static final String IS_EQUALIZER = "is_equalizer";
    private static final String MY_PREFERENCES = "my_preferences";


    public EqualizerPrefrence(Context context) {


        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }


    public void onEqualizer(boolean isequalizer) {
        editor.putBoolean(IS_EQUALIZER, isequalizer);
        // commit writes synchronously, so the flag is stored by the time onEqualizer returns.
        editor.commit();

    }


    public boolean isEqualizerOn() {


        // A flag that was never saved reads as off.
        return sharedPreferences.getBoolean(IS_EQUALIZER, false);

    }
}
