/*
 * Keeps the favourite songs as one JSON string under a single key in its own private preferences
 * file. saveFavorites replaces the whole stored string with commit(), and getFavoritesList returns
 * it, or an empty string when nothing was saved.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the favourite songs as one JSON string.
 */
public class FavoritesPreferences {

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private static final String FAVORITES = "favorites";
    private static final String MY_PREFERENCES = "my_favorites";

    public FavoritesPreferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // One editor is made per instance and reused for every save.
        editor = sharedPreferences.edit();
    }

    public void saveFavorites(String json) {
        editor.putString(FAVORITES, json);
        editor.commit();
    }

    public String getFavoritesList() {
        return sharedPreferences.getString(FAVORITES, "");
    }
}
