/*
 * Wraps NotificationManager and RingtoneManager for one context. showNotificationMessage makes
 * sure a default-importance channel exists, then posts a notification that auto-cancels and opens
 * the given intent when tapped. playNotificationSound is a separate call, so the caller decides
 * whether a posted notification also makes a sound. Both methods catch and log every exception and
 * never throw.
 */
package com.mivarix.mfadvisor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts push messages as system notifications and plays the notification sound.
 */
public class NotificationUtils {

    /**
     * From Android O on, users see and control notifications per channel, so this ID should stay
     * the same.
     */
    private static final String CHANNEL_ID = "mfadvisor_messages";

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows title and message; a tap opens intent. imageUrl, timeStamp and isSelf are not used.
     */
    public void showNotificationMessage(String title, String message, String imageUrl, Intent intent, String timeStamp, boolean isSelf) {
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists with this ID does nothing, so calling
                // this for every message is harmless.
                notificationManager.createNotificationChannel(channel);
            }
            // Request code 0 with a target that matches earlier ones gives back the same
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so tapping an older
            // notification opens with the latest payload. FLAG_IMMUTABLE is required on Android 12
            // and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.splash_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // A cast of the current milliseconds gives each notification a different ID in
            // practice, so notifications stack instead of replacing each other.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playNotificationSound() {
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
            // getRingtone returns null when no sound can be resolved, for example when no default
            // notification sound is set.
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
