/*
 * Builds and posts the ongoing player notification from the shared PlayerConstants state.
 * buildNotification() reads CURRENT_SONG and SONG_PAUSED, fills a RemoteViews layout with title,
 * artist, album art and play or pause, and wires each button to a broadcast PendingIntent aimed at
 * NotificationBroadcast. GenerateCustomNotification() posts it under NOTIFICATION_ID, the same id
 * SongService passes to startForeground, so a repost replaces the service's notification in place.
 * playSong() moves SONG_NUMBER to the chosen song and hands playback to SongService.play().
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.NotificationUtils;

/**
 * The player notification (id 1111) whose buttons send NotificationBroadcast its five actions.
 */
public class CustomNotification {

    public static final int NOTIFICATION_ID = 1111;
    public static final String ACTION_PLAY = "com.tutorialsface.audioplayer.play";
    public static final String ACTION_PAUSE = "com.tutorialsface.audioplayer.pause";
    public static final String ACTION_NEXT = "com.tutorialsface.audioplayer.next";
    public static final String ACTION_PREVIOUS = "com.tutorialsface.audioplayer.previous";
    public static final String ACTION_DELETE = "com.tutorialsface.audioplayer.delete";

    Context context;

    public CustomNotification(Context context) {
        // Keeping the application context means the helper never holds an Activity alive; the
        // PendingIntents and NotificationManager are all made from it.
        this.context = context.getApplicationContext();
    }

    /**
     * Posts the notification for the song the service plays; nothing before a song has played.
     */
    public void GenerateCustomNotification() {
        // buildNotification() dereferences CURRENT_SONG, so posting waits until SongService has
        // set it by playing a song.
        if (PlayerConstants.CURRENT_SONG == null)
            return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, buildNotification());
    }

    Notification buildNotification() {
        // Creates the channel on Android O and later; the Builder below posts on CHANNEL_ID, which
        // must exist there for the notification to show.
        new NotificationUtils(context);
        Song_Detail song = PlayerConstants.CURRENT_SONG;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        views.setTextViewText(R.id.notification_title, song.title);
        views.setTextViewText(R.id.notification_artist, song.artist);
        Bitmap art = UtilFunctions.getAlbumart(context, song.albumId);
        if (art != null) {
            views.setImageViewBitmap(R.id.notification_album_art, art);
        } else {
            views.setImageViewResource(R.id.notification_album_art, R.drawable.default_album_art);
        }
        // Exactly one of the two buttons is visible: the play button while paused, the pause
        // button otherwise.
        views.setViewVisibility(R.id.notification_play, PlayerConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.notification_pause, PlayerConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
        // Each of the five buttons gets its own request code, 1 to 5, so their PendingIntents stay
        // separate.
        views.setOnClickPendingIntent(R.id.notification_play, broadcast(ACTION_PLAY, 1));
        views.setOnClickPendingIntent(R.id.notification_pause, broadcast(ACTION_PAUSE, 2));
        views.setOnClickPendingIntent(R.id.notification_next, broadcast(ACTION_NEXT, 3));
        views.setOnClickPendingIntent(R.id.notification_previous, broadcast(ACTION_PREVIOUS, 4));
        views.setOnClickPendingIntent(R.id.notification_close, broadcast(ACTION_DELETE, 5));

        Intent open = new Intent(context, MusicPlayerActivity.class);
        // Tapping the notification body opens MusicPlayerActivity with isServiceRun set; NEW_TASK
        // is needed because the launch comes from outside any Activity.
        open.putExtra("isServiceRun", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, pendingIntentFlags());

        // setOngoing keeps the notification from being swiped away, and setOnlyAlertOnce stops
        // each repost for a new song or a pause from alerting again.
        return new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
                .setSmallIcon(R.drawable.btn_play)
                .setCustomContentView(views)
                .setContentTitle(song.title)
                .setContentText(song.artist)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    /**
     * Makes SongService play the given song (one of SONGS_LIST); nothing to do when it already
     * plays it.
     */
    public void playSong(String path, Song_Detail song) {
        // Returns early only when a player exists and the current song has the same path; path
        // must be non-null, since equals is called on it.
        if (SongService.mp != null && PlayerConstants.CURRENT_SONG != null
                && path.equals(PlayerConstants.CURRENT_SONG.path))
            return;
        // indexOf depends on Song_Detail equality; if the song is not in SONGS_LIST, SONG_NUMBER
        // is left as it was and that older song is played.
        int index = PlayerConstants.SONGS_LIST.indexOf(song);
        if (index != -1)
            PlayerConstants.SONG_NUMBER = index;
        SongService.play(context);
    }

    private PendingIntent broadcast(String action, int requestCode) {
        // setClass makes the intent explicit, so only NotificationBroadcast receives the action.
        Intent intent = new Intent(action);
        intent.setClass(context, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23; Android 12 and later require a PendingIntent to state
        // its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
