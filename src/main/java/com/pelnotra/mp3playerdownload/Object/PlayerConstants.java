/*
 * Holds playback state as public static fields that screens, the service and receivers read and
 * write directly, with no synchronisation. SONG_NUMBER indexes SONGS_LIST; Controls wraps it from
 * the last index to 0 and back.
 */
package com.pelnotra.mp3playerdownload.Object;

import java.util.ArrayList;

/**
 * Playback state shared by the screens, the service and the receivers.
 */
public class PlayerConstants {

    public static ArrayList<Song_Detail> SONGS_LIST = new ArrayList<Song_Detail>();
    public static ArrayList<Song_Detail> SEARCH_LIST = new ArrayList<Song_Detail>();
    public static ArrayList<Album> ALBUM_LIST = new ArrayList<Album>();
    public static ArrayList<Album> ARTIST_LIST = new ArrayList<Album>();
    public static ArrayList<String> FOLDER_LIST = new ArrayList<String>();

    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
    public static boolean SHUFFLE = false;
    public static boolean IS_HEADPHONE_PLUGGED = false;
    public static boolean isIntent = false;

    public static Song_Detail CURRENT_SONG;
}
