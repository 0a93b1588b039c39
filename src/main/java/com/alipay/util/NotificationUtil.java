/*
 * Builds the ongoing notification that a foreground service shows, with the app's icon and the
 * app's label as its title. On Android 8.0 and later it first creates the channel when the manager
 * has none with that id, because from that version a notification must belong to an existing
 * channel.
 */
package com.alipay.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The low-importance notification a foreground service of the SDK shows, on its own channel.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    public static Notification buildNotification(Context context, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                // The channel id is also its user-visible name. Minimum importance keeps the
                // notification silent and out of the status bar.
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_MIN));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true)
                .build();
    }
}
