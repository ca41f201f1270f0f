/*
 * Creating an instance registers the app's low-importance music channel on Android O and later and
 * does nothing on older versions. CustomNotification does this before every build; registering an
 * existing channel id again does not add a second channel.
 */
package com.pelnotra.mp3playerdownload.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the notification channel (Android O and later) that CustomNotification posts on.
 */
public class NotificationUtils {

    public static final String CHANNEL_ID = "music_player";
    private static final String CHANNEL_NAME = "Music player";

    public NotificationUtils(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            // Low importance keeps the channel silent, and no launcher badge is shown for it.
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }
}
