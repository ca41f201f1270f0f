/*
 * Tracks headset plug events. On ACTION_HEADSET_PLUG it records the plug state in
 * PlayerConstants.IS_HEADPHONE_PLUGGED and, when HeadphoneActivity holds an
 * EquilizerTunerFragment, tells that fragment the headset was plugged in or pulled out.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;

/**
 * Headset plug receiver of EquilizerTunerFragment: shows or hides its left/right options.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1,
            // which matches neither case and changes nothing.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    PlayerConstants.IS_HEADPHONE_PLUGGED = false;
                    if (HeadphoneActivity.equilizerTunerFragment != null)
                        HeadphoneActivity.equilizerTunerFragment.headsetUnplugged();
                    break;
                case 1:
                    PlayerConstants.IS_HEADPHONE_PLUGGED = true;
                    if (HeadphoneActivity.equilizerTunerFragment != null)
                        HeadphoneActivity.equilizerTunerFragment.headsetPlugged();
                    break;
            }
        }
    }
}
