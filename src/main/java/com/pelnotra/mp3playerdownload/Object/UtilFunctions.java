/*
 * Reads songs, albums, artists and folders from the device's media store into Song_Detail and
 * Album lists, and also loads album art, formats durations and checks for running services. Every
 * song query goes through getSongs, which adds the caller's condition to the is_music filter and
 * sorts by title ignoring case, so every song list and every "first song" album id follows title
 * order. Each cursor is closed in a finally block, and a null cursor gives an empty list instead
 * of an error.
 */
package com.pelnotra.mp3playerdownload.Object;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Media store queries (songs, albums, artists, folders, album art) and small helpers.
 * Songs are the rows of the audio table with is_music != 0.
 */
public class UtilFunctions {

    /**
     * A single album's art is addressed by appending its album id to this Uri.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Keeps only rows the media store flags as music.
     */
    private static final String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    /**
     * COLLATE NOCASE sorts "apple" before "Banana" instead of putting capitals first.
     */
    private static final String TITLE_ORDER = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";

    /**
     * getSongs looks these columns up by name, so their order here does not matter.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION
    };

    /**
     * Songs matching the selection (added to the is_music condition), sorted by title.
     */
    private static ArrayList<Song_Detail> getSongs(Context context, String selection, String[] selectionArgs) {
        ArrayList<Song_Detail> songs = new ArrayList<Song_Detail>();
        String where = IS_MUSIC;
        // The caller's condition is joined after AND without parentheses, e.g. "is_music != 0 AND
        // album_id = ?", so callers pass a single condition.
        if (selection != null) {
            where = where + " AND " + selection;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, where, selectionArgs, TITLE_ORDER);
        if (cursor == null) {
            return songs;
        }
        try {
            // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
            int title = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            int duration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                Song_Detail song = new Song_Detail();
                song.title = cursor.getString(title);
                song.artist = cursor.getString(artist);
                song.path = cursor.getString(data);
                song.albumId = cursor.getLong(albumId);
                song.duration = cursor.getLong(duration);
                songs.add(song);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /**
     * Album id of the first song (by title) matching the selection, 0 when there is none.
     */
    private static long getFirstAlbumId(Context context, String selection, String[] selectionArgs) {
        // Loads every matching song only to read the first, which is already the first by title.
        ArrayList<Song_Detail> songs = getSongs(context, selection, selectionArgs);
        if (songs.isEmpty()) {
            return 0;
        }
        return songs.get(0).albumId;
    }

    public static ArrayList<Song_Detail> getAllSong(Context context) {
        return getSongs(context, null, null);
    }

    /**
     * One row per album: album id, album name, artist, 1 album, number of songs; sorted by name.
     */
    public static ArrayList<Album> getAllAlbums(Context context) {
        ArrayList<Album> albums = new ArrayList<Album>();
        String[] columns = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position in projection order (id, name, artist, song count);
                // the album count is always 1.
                albums.add(new Album(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 1, cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return albums;
    }

    /**
     * One row per artist: artist id, artist name (as name and artist), number of albums, number
     * of tracks; sorted by artist.
     */
    public static ArrayList<Album> getAllArtists(Context context) {
        ArrayList<Album> artists = new ArrayList<Album>();
        String[] columns = {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");
        if (cursor == null) {
            return artists;
        }
        try {
            while (cursor.moveToNext()) {
                String artist = cursor.getString(1);
                // The artist name fills both the name and the artist field, so artist rows fit the
                // Album type.
                artists.add(new Album(cursor.getInt(0), artist, artist, cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }

    public static ArrayList<Song_Detail> getSongsFromAlbumId(Context context, int albumId) {
        // The id goes in as text because selectionArgs only take strings.
        return getSongs(context, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
    }

    public static ArrayList<Song_Detail> getAllSongForArtist(Context context, String artist) {
        return getSongs(context, MediaStore.Audio.Media.ARTIST + " = ?", new String[]{artist});
    }

    /**
     * Songs whose file lies directly in dir (not in its subfolders).
     */
    public static ArrayList<Song_Detail> getAudioFilesFromDirectory(Context context, String dir) {
        ArrayList<Song_Detail> songs = new ArrayList<Song_Detail>();
        // "dir/%" also matches files in subfolders such as dir/a/b.mp3, and % or _ inside dir act
        // as wildcards, so the loop keeps only songs whose parent folder equals dir exactly; dir
        // must therefore have no trailing slash.
        for (Song_Detail song : getSongs(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{dir + "/%"})) {
            if (song.path != null && dir.equals(new File(song.path).getParent())) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Replaces PlayerConstants.FOLDER_LIST with each distinct folder holding a song, in path order.
     */
    public static void getSongsDirectoryWise(Context context) {
        ArrayList<String> folders = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, IS_MUSIC, null, MediaStore.Audio.Media.DATA + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    String folder = new File(path).getParent();
                    // contains() scans the list, which keeps each folder once at a cost of songs
                    // times folders.
                    if (folder != null && !folders.contains(folder)) {
                        folders.add(folder);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // The shared list is replaced only after the scan finishes; a null cursor still replaces
        // it with an empty list.
        PlayerConstants.FOLDER_LIST = folders;
    }

    /**
     * Album id of the first song (by title) directly in dir, 0 when it holds none.
     */
    public static long getAlbumId(Context context, String dir) {
        ArrayList<Song_Detail> songs = getAudioFilesFromDirectory(context, dir);
        if (songs.isEmpty()) {
            return 0;
        }
        return songs.get(0).albumId;
    }

    /**
     * Album id of the first song (by title) of that album, 0 when it has none.
     */
    public static long getSongsAlbumAlbumId(Context context, int albumId) {
        // Because every matching song carries the album id it was matched on, this returns albumId
        // itself when the album has a song, and 0 otherwise.
        return getFirstAlbumId(context, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
    }

    /**
     * Album id of the first song (by title) of that artist, 0 when there is none.
     */
    public static long getAllArtistAlbumId(Context context, String artist) {
        return getFirstAlbumId(context, MediaStore.Audio.Media.ARTIST + " = ?", new String[]{artist});
    }

    /**
     * The album's cover from the media store, null when it has none or it cannot be read.
     */
    public static Bitmap getAlbumart(Context context, long albumId) {
        try {
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
            ContentResolver resolver = context.getContentResolver();
            // openFileDescriptor throws FileNotFoundException when the album has no art; the catch
            // turns that and any other failure into null.
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            try {
                // decodeFileDescriptor returns null when the data cannot be decoded; the
                // descriptor is closed in both cases.
                return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            } finally {
                pfd.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getDuration(int milliseconds) {
        // Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05"; 65000 ms
        // gives "01:05".
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On current Android versions getRunningServices reports only the caller's own services,
        // so only this app's services can be found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
