/*
 * Plays the shared song list through one static MediaPlayer that outlives single service starts.
 * playCurrentSong() takes PlayerConstants.SONG_NUMBER, records it as CURRENT_SONG, resets and
 * prepares the player and applies the stored left/right balance. When a song ends the player moves
 * to the next or a random song and refreshes MusicPlayerActivity, HeadphoneActivity and the
 * notification. play() starts playback first and the service only if it is not yet running,
 * passing an extra so onStartCommand does not play again; onDestroy() releases the player and bass
 * boost.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.IBinder;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerTunePrefrences;

import java.io.IOException;
import java.util.Random;

/**
 * Foreground service that owns the MediaPlayer and plays PlayerConstants.SONGS_LIST at SONG_NUMBER.
 */
public class SongService extends Service {

    /** Set by play(): the song already plays, the service only has to come up. */
    private static final String EXTRA_ALREADY_PLAYING = "already_playing";

    /**
     * Static so other classes can check and drive the player; null until the first song plays and
     * again after onDestroy.
     */
    public static MediaPlayer mp;
    public static BassBoost mBassBoost;
    public static Random rand = new Random();
    public static boolean shuffle = false;
    public static boolean isclose = false;
    public static boolean currentVersionSupportLockScreenControls =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static void setShuffle() {
        // The service's own flag and PlayerConstants.SHUFFLE are flipped together, so the two stay
        // equal as long as only this method changes them.
        shuffle = !shuffle;
        PlayerConstants.SHUFFLE = shuffle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isclose = false;
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, new NotificationBroadcast().ComponentName()));
        // A restart with a null intent, or a start without the extra, plays the current song;
        // play() sets the extra because it has already started playback, and playing here again
        // would restart the song from the beginning.
        if (intent == null || !intent.getBooleanExtra(EXTRA_ALREADY_PLAYING, false)) {
            playCurrentSong(this);
        }
        // The foreground notification shares its id with CustomNotification, so later reposts
        // update it; START_NOT_STICKY means the system does not recreate the service after killing
        // it.
        startForeground(CustomNotification.NOTIFICATION_ID, new CustomNotification(this).buildNotification());
        return START_NOT_STICKY;
    }

    /**
     * Plays the song at SONG_NUMBER at once and refreshes the notification; starts the service when
     * it is not running.
     */
    public static void play(Context context) {
        playCurrentSong(context);
        new CustomNotification(context).GenerateCustomNotification();
        // Playback begins before the service; when the service already runs, only the notification
        // is refreshed.
        if (!UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
            context.startService(new Intent(context, SongService.class).putExtra(EXTRA_ALREADY_PLAYING, true));
        }
    }

    private static void playCurrentSong(Context context) {
        final Context appContext = context.getApplicationContext();
        // SONG_NUMBER must be a valid index into a non-empty SONGS_LIST, or get() throws.
        Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        PlayerConstants.CURRENT_SONG = song;
        PlayerConstants.SONG_PAUSED = false;
        PhonecallReceiver.isPlaySong = true;
        // The player, its completion listener and the bass boost are created once and reused for
        // every later song.
        if (mp == null) {
            mp = new MediaPlayer();
            try {
                // If BassBoost cannot be created the error is only logged, and playback goes on
                // without it.
                mBassBoost = new BassBoost(0, mp.getAudioSessionId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    int size = PlayerConstants.SONGS_LIST.size();
                    // Numbers are drawn until one differs from the current index, so the same song
                    // never plays twice in a row; with a single song the loop could never end,
                    // hence the size check. Example: with 5 songs at index 2, draws of 2, 2, 4
                    // stop at 4.
                    if (shuffle && size > 1) {
                        int next = PlayerConstants.SONG_NUMBER;
                        while (next == PlayerConstants.SONG_NUMBER) {
                            next = rand.nextInt(size);
                        }
                        PlayerConstants.SONG_NUMBER = next;
                    } else if (PlayerConstants.SONG_NUMBER < size - 1) {
                        PlayerConstants.SONG_NUMBER++;
                    } else {
                        PlayerConstants.SONG_NUMBER = 0;
                    }
                    playCurrentSong(appContext);
                    MusicPlayerActivity.updateUI();
                    // the player's seek bars take the new song's length, as after Next
                    if (MusicPlayerActivity.activity != null) {
                        MusicPlayerActivity.seekBar.setMax(mp.getDuration());
                        MusicPlayerActivity.seekBarPlaySong.setMax(mp.getDuration());
                        new Thread((MusicPlayerActivity) MusicPlayerActivity.activity).start();
                    }
                    HeadphoneActivity.updateUI(true);
                    new CustomNotification(appContext).GenerateCustomNotification();
                }
            });
        }
        try {
            // reset() returns the player to idle from any state so a new source can be set;
            // prepare() blocks until the file is ready to play.
            mp.reset();
            mp.setDataSource(song.path);
            mp.prepare();
            // headphone balance chosen in EquilizerTunerFragment: 1 left only, 3 right only
            switch (new EqualizerTunePrefrences(appContext).getEqualizerTune()) {
                case 1:
                    mp.setVolume(1.0f, 0.0f);
                    break;
                case 3:
                    mp.setVolume(0.0f, 1.0f);
                    break;
                // Any other stored value plays both channels at full volume.
                default:
                    mp.setVolume(1.0f, 1.0f);
                    break;
            }
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(this, new NotificationBroadcast().ComponentName()));
        // Nulling mp after release makes the next playCurrentSong build a fresh player, listener
        // and bass boost.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (mBassBoost != null) {
            mBassBoost.release();
            mBassBoost = null;
        }
        super.onDestroy();
    }
}
