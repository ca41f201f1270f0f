/*
 * Routes media button key events and the notification's custom actions (play, pause, next,
 * previous, delete) to the player. For a media button only the key-down is handled: play/pause
 * chooses between pause and play from PlayerConstants.SONG_PAUSED through Controls, while next and
 * previous change track through Controls and redraw the notification. The custom actions start or
 * pause SongService.mp directly and set PhonecallReceiver.isPlaySong, which the call listener
 * reads to decide whether to pause and resume. They then refresh the notification and
 * MusicPlayerActivity's static views, and delete stops SongService and cancels the notification.
 * Most activity updates are wrapped so that a failure is only logged.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;

@SuppressLint("NewApi")
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A fresh notification helper is made for every broadcast and used by several branches to
        // redraw the notification after a change.
        CustomNotification customNotification = new CustomNotification(context);
        Log.e("trgdfgggfggdfg", "pause");
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Each press delivers a down and an up event; ignoring the up keeps one press from
            // toggling twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // The headset hook button acts as play/pause: with SONG_PAUSED false it pauses,
                // and with true it plays.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);

                        try {
                            // A failed activity update is caught and logged, so the playback
                            // change made just above still stands.
                            MusicPlayerActivity.changeSlidePanelButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.e("try", "pause");
                    } else {
                        Controls.playControl(context);

                        try {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }
                        Log.e("try", "play");
                    }
                    break;
                }

                // The notification is redrawn after Controls changes track, so it shows the new
                // song.
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    customNotification.GenerateCustomNotification();
                    break;
                }

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    customNotification.GenerateCustomNotification();
                    break;
                }

                // A stop key is only logged; playback is not changed.
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    Log.e("Stop", "stop");
                    break;
                }

                default:
                    break;
            }
        } else {
            // Any exception from the custom-action branches below, including ones thrown by calls
            // on SongService.mp, ends up in the outer catch and is printed, so the receiver still
            // returns normally.
            try {
                if (intent.getAction().equals(
                        "com.tutorialsface.audioplayer.play")) {

                    Log.e("try1", "play");
                    // isPlaySong true lets PhonecallReceiver pause for a call and resume
                    // afterwards.
                    PhonecallReceiver.isPlaySong = true;

                    // action is always the play string here, so the start branch below is the one
                    // taken: SONG_PAUSED becomes false and mp starts.
                    String action = context.getResources().getString(R.string.play);
                    if (action.equalsIgnoreCase(context.getResources().getString(
                            R.string.play))) {


                        PlayerConstants.SONG_PAUSED = false;
                        Log.e("try1", "false");
                        if (SongService.currentVersionSupportLockScreenControls) {

                        }
                        SongService.mp.start();

                    } else if (action.equalsIgnoreCase(context.getResources()
                            .getString(R.string.pause))) {

                        PlayerConstants.SONG_PAUSED = true;
                        Log.e("try1", "true");

                        if (SongService.currentVersionSupportLockScreenControls) {

                        }

                        SongService.mp.pause();

                    }
                    // The notification is redrawn first and the activity button updated next; a
                    // failure in the button update does not undo the redraw.
                    customNotification.GenerateCustomNotification();
                    try {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } catch (Exception e) {
                        Log.e("sgdgdfgdfbg", String.valueOf(e));

                    }

                    Log.d("TAG", "TAG Pressed: " + action);
                } else if (intent.getAction().equals(
                        "com.tutorialsface.audioplayer.pause")) {

                    Log.e("try1", "pause");

                    // With isPlaySong false, the call listener neither pauses for a call nor
                    // resumes after it.
                    PhonecallReceiver.isPlaySong = false;

                    // action is the pause string, so with distinct play and pause strings the
                    // second branch runs: SONG_PAUSED becomes true and mp pauses.
                    String action = context.getResources().getString(R.string.pause);
                    if (action.equalsIgnoreCase(context.getResources().getString(
                            R.string.play))) {

                        PlayerConstants.SONG_PAUSED = false;

                        if (SongService.currentVersionSupportLockScreenControls) {
                            Log.e("playing", "play");
                        }

                        SongService.mp.start();

                    } else if (action.equalsIgnoreCase(context.getResources()
                            .getString(R.string.pause))) {

                        PhonecallReceiver.isPlaySong = false;
                        PlayerConstants.SONG_PAUSED = true;

                        try {
                            if (SongService.currentVersionSupportLockScreenControls) {
                                Log.e("playing", "pause");
                            }
                        } catch (NullPointerException e) {

                        }


                        SongService.mp.pause();

                    }
                    customNotification.GenerateCustomNotification();
                    try {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } catch (Exception e) {
                        Log.e("sgdgdfgdfbg", String.valueOf(e));

                    }

                    Log.d("TAG", "TAG Pressed: " + action);
                } else if (intent.getAction().equals(
                        "com.tutorialsface.audioplayer.next")) {
                    // After nextControl, the entry now at SONG_NUMBER gives the path and details
                    // handed to playSong below.
                    Controls.nextControl(context);
                    Song_Detail data = PlayerConstants.SONGS_LIST
                            .get(PlayerConstants.SONG_NUMBER);
                    String path = data.path;

                        // These two UI calls are not wrapped; if one throws, control jumps to the
                        // outer catch and the SONG.CHANGE broadcast, the notification redraw and
                        // playSong are skipped.
                        MusicPlayerActivity.updateUI();
                        HeadphoneActivity.updateUI(true);

                    // SONG.CHANGE goes out as a normal broadcast, not a local one, so receivers
                    // outside this class hear of the track change.
                    context.sendBroadcast(new Intent("SONG.CHANGE"));

                    customNotification.GenerateCustomNotification();
                    customNotification.playSong(path, data);
                } else if (intent.getAction().equals(
                        "com.tutorialsface.audioplayer.delete")) {
                    // The play bar is hidden and the Play button shown before the service is
                    // stopped.
                    try {
                        MusicPlayerActivity.linearLayoutPlay
                                .setVisibility(View.GONE);
                        MusicPlayerActivity.Play.setVisibility(View.VISIBLE);
                        MusicPlayerActivity.Pause.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("Stop1", "stop");

                    // Both branches stop SongService and cancel the notification with
                    // NOTIFICATION_ID. Only on exactly KITKAT are SongService.isclose set and the
                    // views reset again; other versions call changeSlidePanelButton instead.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Log.e("stopservice", String.valueOf(SongService.isclose));

                        context.stopService(new Intent(context,
                                SongService.class));

                        NotificationManager nManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nManager.cancel(CustomNotification.NOTIFICATION_ID);
                        SongService.isclose = true;
                        try {
                            MusicPlayerActivity.linearLayoutPlay
                                    .setVisibility(View.GONE);
                            MusicPlayerActivity.Play.setVisibility(View.VISIBLE);
                            MusicPlayerActivity.Pause.setVisibility(View.GONE);
                        } catch (Exception s) {
                            Log.e("sgdgdfgdfbg", String.valueOf(s));

                        }

                    } else {
                        Log.e("stopservice21", "stopservice");

                        context.stopService(new Intent(context,
                                SongService.class));

                        NotificationManager nManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nManager.cancel(CustomNotification.NOTIFICATION_ID);

                        try {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));

                        }
                    }

                } else if (intent.getAction().equals(
                        "com.tutorialsface.audioplayer.previous")) {
                    // Mirrors the next branch, but steps back with previousControl before reading
                    // the entry at SONG_NUMBER.
                    Controls.previousControl(context);
                    Song_Detail data = PlayerConstants.SONGS_LIST
                            .get(PlayerConstants.SONG_NUMBER);
                    String path = data.path;


                     MusicPlayerActivity.updateUI();
                    HeadphoneActivity.updateUI(true);
                    context.sendBroadcast(new Intent("SONG.CHANGE"));

                    customNotification.GenerateCustomNotification();
                    customNotification.playSong(path, data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns this receiver's fully qualified class name.
     */
    public String ComponentName() {
        return getClass().getName();
    }
}
