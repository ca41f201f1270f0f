package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for the host's part under Robolectric: Android's media store (authority "media"), an
 * in-memory SQLite table of audio files with the albums and artists views grouped from it.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ARTISTS = 4;
    private static final int ALBUMART_ID = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUMART_ID);
    }

    private SQLiteDatabase db;
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " duration INTEGER, is_music INTEGER, mime_type TEXT, date_added INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, MIN(artist) AS artist,"
                + " COUNT(*) AS numsongs, NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        return true;
    }

    /** Adds one audio file as a music row; returns its duration in ms. */
    public long addSong(File file, String title, String artist, String album) {
        long duration = duration(file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("title", title);
        values.put("artist", artist);
        values.put("artist_id", id(artistIds, artist));
        values.put("album", album);
        values.put("album_id", id(albumIds, album));
        values.put("duration", duration);
        values.put("is_music", 1);
        values.put("mime_type", mimeType(file));
        values.put("date_added", file.lastModified() / 1000);
        db.insert("audio", null, values);
        return duration;
    }

    /** Adds each audio file of dir and its subfolders: title = file name, album = folder name. */
    public void addFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(file);
            } else if (mimeType(file) != null) {
                String name = file.getName();
                addSong(file, name.substring(0, name.lastIndexOf('.')), "<unknown>", dir.getName());
            }
        }
    }

    private static long id(Map<String, Long> ids, String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }

    static String mimeType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".wav")) {
            return "audio/wav";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return null;
    }

    /** WAV: frames / frame rate; MP3: size / bit rate of the first frame (constant bit rate). */
    static long duration(File file) {
        try {
            if (file.getName().toLowerCase().endsWith(".wav")) {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            }
            return mp3Duration(file);
        } catch (IOException | UnsupportedAudioFileException e) {
            return 0;
        }
    }

    /** Bit rate from the first MPEG-1 Layer III frame header after any ID3v2 tag. */
    private static long mp3Duration(File file) throws IOException {
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
        byte[] data = Files.readAllBytes(file.toPath());
        int i = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            i = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        for (; i + 2 < data.length; i++) {
            if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xe0) == 0xe0) {
                int bitrate = kbps[(data[i + 2] >> 4) & 0x0f];
                return bitrate == 0 ? 0 : (data.length - i) * 8L / bitrate;
            }
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case MEDIA_ID:
                return db.query("audio", projection, where("_id = " + uri.getLastPathSegment(), selection),
                        selectionArgs, null, null, sortOrder);
            case ALBUMS:
                return db.query("albums", projection, selection, selectionArgs, null, null, sortOrder);
            case ARTISTS:
                return db.query("artists", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                return null;
        }
    }

    private static String where(String condition, String selection) {
        return selection == null ? condition : condition + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) == MEDIA_ID) {
            Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /** No album art and no file streams here (closing a ParcelFileDescriptor needs java.io opened on Java 17). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Android's media store opens the file of an audio row here; this stub throws
        // FileNotFoundException for every URI.
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null is returned, unlike Android's media store, which adds the row
        // and returns its URI; rows come only from addSong and addFolder.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.delete("audio", selection, selectionArgs);
            case MEDIA_ID:
                return db.delete("audio", where("_id = " + uri.getLastPathSegment(), selection), selectionArgs);
            default:
                return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing changes and 0 rows are reported, where Android's media store updates the
        // matching rows.
        return 0;
    }
}
