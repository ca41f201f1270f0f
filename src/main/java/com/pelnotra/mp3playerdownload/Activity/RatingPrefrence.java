/*
 * Keeps one boolean, whether rating is set, in the private preferences file my_ratting. setRating
 * writes it synchronously with commit, and isRating reads it, returning false when it was never
 * written.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrefrence {
    SharedPreferences.Editor editor;
    private static final String MY_PREFERENCES = "my_ratting";
    private static final String IS_RATE = "is_rate";
    SharedPreferences sharedPreferences;
    Context context;

    public RatingPrefrence(Context context)
    {
        sharedPreferences=context.getSharedPreferences(MY_PREFERENCES,Context.MODE_PRIVATE);
        // One editor is created per instance and reused by every setRating call.
        editor=sharedPreferences.edit();
    }
    public void setRating(boolean isSet)
    {
        editor.putBoolean(IS_RATE,isSet);
        editor.commit();
    }
    public boolean isRating()
    {
        return sharedPreferences.getBoolean(IS_RATE,false);
    }


}
