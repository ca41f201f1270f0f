/*
 * Pauses the song for phone calls and resumes it afterwards. Every broadcast this receiver gets
 * registers, at most once per process, a call-state listener kept in a static field, and creates a
 * new notification helper. The listener pauses when a call rings with a non-empty number or goes
 * off-hook, but only if isPlaySong is set and SongService is running, and it records that pause in
 * isPlay. When the call state goes back to idle it resumes only if it made that pause and
 * isPlaySong is still set. NotificationBroadcast sets isPlaySong from its play and pause actions.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;

public class PhonecallReceiver extends BroadcastReceiver {

    Context context;
    /**
     * Shared with NotificationBroadcast: true means the user asked for playback, and it gates both
     * the pause and the resume.
     */
    public static boolean isPlaySong = false;
    boolean isServiceRunning;

    CustomNotification customNotification;

    /**
     * True while this listener owes a resume for a song it paused during a call.
     */
    boolean isPlay = false;

    // one listener for the process: it hears every later call state, so it is registered once and kept
    public static MyPhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;


        checkCallState(context);
        customNotification = new CustomNotification(context);

    }

    public void checkCallState(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Later onReceive calls skip registration. The listener is an inner class, so it keeps
        // reading context, isPlay and customNotification from the receiver instance that created
        // it, not from later instances.
        if (phoneStateListener == null) {
            phoneStateListener = new MyPhoneStateListener();
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }


    /**
     * Sample sequence: ringing pauses and sets isPlay; going off-hook then skips because isPlay is
     * already true; idle clears isPlay and starts playback again.
     */
    public class MyPhoneStateListener extends PhoneStateListener {

        private String TAG = "callState";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                    // isPlay is cleared before resuming, so a second idle event does not start
                    // playback again.
                    if (isPlay && isPlaySong) {
                        isPlay = false;

                        if (isServiceRunning) {
                            // start is called only if the player is not already playing, but
                            // SONG_PAUSED and the buttons are updated either way.
                            if (!SongService.mp.isPlaying())
                                SongService.mp.start();
                            customNotification.GenerateCustomNotification();

                            PlayerConstants.SONG_PAUSED = false;
                            MusicPlayerActivity.changeButton();
                        }

                    }
                    break;

                // Off-hook covers outgoing calls as well as answered ones; the !isPlay test stops
                // an answered ringing call from being paused twice.
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                    if (isPlaySong && !isPlay && isServiceRunning) {

                        // action is compared with itself, so the pause branch always runs:
                        // SONG_PAUSED becomes true, mp pauses and isPlay is set.
                        String action = context.getResources().getString(R.string.pause);
                        if (action.equalsIgnoreCase(context.getResources().getString(
                                R.string.pause))) {
                            PlayerConstants.SONG_PAUSED = true;
                            SongService.mp.pause();
                            isPlay = true;

                        }
                        customNotification.GenerateCustomNotification();
                        MusicPlayerActivity.changeButton();


                    }


                    break;


                case TelephonyManager.CALL_STATE_RINGING:
                    // A ringing event with a null or empty number pauses nothing here; if the call
                    // is answered, the off-hook case can still pause.
                    if (incomingNumber != null && !incomingNumber.equals("")) {
                        isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);

                        if (isPlaySong && !isPlay && isServiceRunning) {

                            String action = context.getResources().getString(R.string.pause);
                            if (action.equalsIgnoreCase(context.getResources().getString(
                                    R.string.pause))) {
                                PlayerConstants.SONG_PAUSED = true;

                                Log.e("try", "true");

                                SongService.mp.pause();

                                isPlay = true;


                            } else {
                                PlayerConstants.SONG_PAUSED = true;

                                Log.e("try", "true");

                                SongService.mp.pause();

                                isPlay = true;


                            }
                            customNotification.GenerateCustomNotification();
                            MusicPlayerActivity.changeButton();


                        }

                    }
                    break;
            }
        }
    }
}
