/*
 * Carries out song actions from the popup menus: sharing a file, setting it as the ringtone and
 * showing a details dialog. Sharing and ringtone both turn the file path into a media store
 * content Uri with getSongUri, and show a "Song not found" toast and stop when no row has that
 * path.
 */
package com.pelnotra.mp3playerdownload.Object;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelnotra.mp3playerdownload.R;

/**
 * Song actions of the popup menus: share, set as ringtone, show details.
 */
public class Functions {

    /**
     * Media store content Uri of the song stored at path, null when the store has no such file.
     */
    private static Uri getSongUri(Context context, String path) {
        // Matches the exact DATA path; only _ID is fetched, as it is all the Uri needs.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // If the path appears more than once the first row is used; the finally block closes
            // the cursor on every return.
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static void share(Context context, String path) {
        Uri uri = getSongUri(context, path);
        if (uri == null) {
            Toast.makeText(context, "Song not found", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the receiving app read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Song"));
    }

    public static void SetAsRingtone(Context context, Song_Detail song_detail) {
        Uri uri = getSongUri(context, song_detail.path);
        if (uri == null) {
            Toast.makeText(context, "Song not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes the system default ringtone, which on current Android versions needs permission
        // to change system settings.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, song_detail.title + " set as ringtone", Toast.LENGTH_SHORT).show();
    }

    public static void showDialogOptions(Context context, Song_Detail song_detail) {
        // duration is cast to int milliseconds for getDuration, e.g. 215000 gives "03:35".
        String message = "Title: " + song_detail.title
                + "\n\nArtist: " + song_detail.artist
                + "\n\nDuration: " + UtilFunctions.getDuration((int) song_detail.duration)
                + "\n\nPath: " + song_detail.path;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Alert_Dialog));
        builder.setTitle("Song Details");
        builder.setMessage(message);
        // A null listener just dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
