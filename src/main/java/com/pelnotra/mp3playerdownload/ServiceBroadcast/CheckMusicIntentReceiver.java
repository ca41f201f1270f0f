/*
 * Tracks headset plug broadcasts in the shared PlayerConstants.IS_HEADPHONE_PLUGGED flag. On
 * unplug it also sets the current player to full volume on both channels and saves equalizer tune
 * mode 2.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerTunePrefrences;

public class CheckMusicIntentReceiver extends BroadcastReceiver {

    EqualizerTunePrefrences equalizerTunePrefrences;

    @Override
    public void onReceive(final Context context, Intent intent) {

        equalizerTunePrefrences = new EqualizerTunePrefrences(context);

        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // state is 0 for unplugged and 1 for plugged. A missing extra gives -1, which falls to
            // the default branch and changes nothing.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    Log.d("", "unPlugged");
                    PlayerConstants.IS_HEADPHONE_PLUGGED=false;
                    // The volume is set only when SongService has a player object, but the tune
                    // mode below is saved either way.
                    if (SongService.mp != null) {
                        SongService.mp.setVolume(1, 1);

                    }
                    equalizerTunePrefrences.setEqualizerTune(2);

                    break;
                case 1:
                    Log.d("", "Plugged");
                    PlayerConstants.IS_HEADPHONE_PLUGGED=true;

                    break;
                default:
                    Log.d("", "I have no idea what the headset state is");
            }
        }
    }
}
