/*
 * Wraps a SQLite database holding one table of promoted apps, each row with an app id, package
 * name, name, icon and three text flags that default to "0". A caller constructs it, calls open()
 * to get the writable connection, then queries, inserts or updates rows by package name, and calls
 * close() when done. Every data method uses db directly, so calling one before open() throws a
 * NullPointerException.
 */
package com.pelnotra.mp3playerdownload.FiveStar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the promoted apps sent by the ad server, with their shown/clicked/download flags.
 */
public class Database {

    private static final String DATABASE_NAME = "five_star.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ADS = "ads_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_PACKAGE_NAME = "app_package_name";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_ICON = "app_icon";
    public static final String KEY_SHOWN = "shown";
    public static final String KEY_CLICKED = "clicked";
    public static final String KEY_DOWNLOAD = "download";

    /**
     * Creates the table on first use and recreates it when DATABASE_VERSION changes.
     */
    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public Database(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Returns this so construction and opening can be chained, as in new Database(context).open().
     */
    public Database open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's connection while db keeps its reference, so open() must be called again
     * before any further use.
     */
    public void close() {
        helper.close();
    }

    /**
     * Rows of the app with that package name.
     */
    public Cursor getUniqueRecord(String packageName) {
        // Null columns return every column; nothing in the table keeps package names unique, so
        // the cursor can hold several rows. The caller owns the cursor and must close it.
        return db.query(TABLE_ADS, null, KEY_APP_PACKAGE_NAME + " = ?", new String[]{packageName},
                null, null, null);
    }

    public long insertAdsData(String app_id, String app_package_name, String app_name, String app_icon,
                             String shown, String clicked, String download) {
        ContentValues values = new ContentValues();
        values.put(KEY_APP_ID, app_id);
        values.put(KEY_APP_PACKAGE_NAME, app_package_name);
        values.put(KEY_APP_NAME, app_name);
        values.put(KEY_APP_ICON, app_icon);
        values.put(KEY_SHOWN, shown);
        values.put(KEY_CLICKED, clicked);
        values.put(KEY_DOWNLOAD, download);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert(TABLE_ADS, null, values);
    }

    /**
     * Returns the number of rows changed: 0 when no row has that package name, more than 1 when
     * the package was inserted more than once.
     */
    public int updateDownload(String packageName, String download) {
        ContentValues values = new ContentValues();
        values.put(KEY_DOWNLOAD, download);
        return db.update(TABLE_ADS, values, KEY_APP_PACKAGE_NAME + " = ?", new String[]{packageName});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ADS + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_APP_ID + " TEXT, "
                    + KEY_APP_PACKAGE_NAME + " TEXT, "
                    + KEY_APP_NAME + " TEXT, "
                    + KEY_APP_ICON + " TEXT, "
                    + KEY_SHOWN + " TEXT DEFAULT '0', "
                    + KEY_CLICKED + " TEXT DEFAULT '0', "
                    + KEY_DOWNLOAD + " TEXT DEFAULT '0')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops every stored row and rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
            onCreate(db);
        }
    }
}
