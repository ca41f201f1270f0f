package com.pelnotra.mp3playerdownload.Object;

import android.content.Context;

import com.pelnotra.mp3playerdownload.ServiceBroadcast.CustomNotification;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.PhonecallReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;

/**
 * Play, pause, next and previous commands of the screens, the notification and the media buttons.
 */
public class Controls {

    public static void playControl(Context context) {
        PlayerConstants.SONG_PAUSED = false;
        PhonecallReceiver.isPlaySong = true;
        if (SongService.mp == null) {
            SongService.play(context);
        } else {
            SongService.mp.start();
            new CustomNotification(context).GenerateCustomNotification();
        }
    }

    public static void pauseControl(Context context) {
        PlayerConstants.SONG_PAUSED = true;
        PhonecallReceiver.isPlaySong = false;
        if (SongService.mp != null)
            SongService.mp.pause();
        new CustomNotification(context).GenerateCustomNotification();
    }

    /**
     * Plays the next song at once. In shuffle mode the caller has already put the drawn index in
     * SONG_NUMBER.
     */
    public static void nextControl(Context context) {
        if (!SongService.shuffle) {
            if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size() - 1) {
                PlayerConstants.SONG_NUMBER++;
            } else {
                PlayerConstants.SONG_NUMBER = 0;
            }
        }
        SongService.play(context);
    }

    /**
     * Plays the previous song at once; shuffle mode as in nextControl.
     */
    public static void previousControl(Context context) {
        if (!SongService.shuffle) {
            if (PlayerConstants.SONG_NUMBER > 0) {
                PlayerConstants.SONG_NUMBER--;
            } else {
                PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.size() - 1;
            }
        }
        SongService.play(context);
    }
}
