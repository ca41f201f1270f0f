/*
 * Keeps the playlist as one JSON string under a single key in its own private preferences file.
 * AddPlaylist replaces the whole stored string with commit(), and getPlayList returns it, or an
 * empty string when nothing was saved.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the songs added to the playlist as one JSON string.
 */
public class AddPlaylistPreferences {

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private static final String PLAYLIST = "add_playlist";
    private static final String MY_PREFERENCES = "my_playlist";

    public AddPlaylistPreferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // One editor is made per instance and reused for every save.
        editor = sharedPreferences.edit();
    }

    public void AddPlaylist(String json) {
        editor.putString(PLAYLIST, json);
        editor.commit();
    }

    public String getPlayList() {
        return sharedPreferences.getString(PLAYLIST, "");
    }
}
