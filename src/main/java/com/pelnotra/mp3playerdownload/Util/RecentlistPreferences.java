/*
 * Wraps a private SharedPreferences file that holds one string under a single key. The caller
 * builds and parses the JSON.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the recently played songs as one JSON string.
 */
public class RecentlistPreferences {

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private static final String PLAYLIST = "recent_list";
    private static final String MY_PREFERENCES = "my_recentlist";

    public RecentlistPreferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * commit() writes synchronously and replaces any earlier list.
     */
    public void AddPlaylist(String json) {
        editor.putString(PLAYLIST, json);
        editor.commit();
    }

    public String getPlayList() {
        // Returns an empty string when nothing has been stored yet, so callers must handle that
        // before parsing.
        return sharedPreferences.getString(PLAYLIST, "");
    }
}
