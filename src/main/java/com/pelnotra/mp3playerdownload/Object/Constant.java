package com.pelnotra.mp3playerdownload.Object;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * List kinds of the song pager, and the stored bass strength and sorted song list.
 */
public class Constant {

    public enum SONG_LIST {
        SONG, ALBUM, ARTIST, FOLDER
    }

    private static final String BASS = "bass";
    private static final String SORT_SONG_LIST = "sort_song_list";

    /**
     * Bass strength stored by the equalizer screen, -1 when none is stored.
     */
    public static int getBass(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(BASS, -1);
    }

    public static void StoresortSonglist(ArrayList<Song_Detail> list, Context context) {
        Utils.saveToUserDefaults(context, SORT_SONG_LIST, new Gson().toJson(list));
    }
}
