/*
 * Builds notifications that keep a Service in the foreground, and cancels notifications by id.
 * Each start method creates its channel before calling startForeground, and still calls
 * startForeground with a bare Notification when no NotificationManager is returned.
 * sendNormalNotification also sets a content intent that opens the app's launcher activity. It
 * sets a delete intent that wakes a service in this package with the notification id, and after
 * any failure it retries with a minimal notification. Logging goes through TLog under one tag.
 */
package com.alibaba.ailabs.gma.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taobao.tao.log.TLog;

public class DeviceNotificationUtil {
    private static final String TAG = "device_connect";
    /**
     * Extra key that carries the notification id in the delete intent built by
     * sendNormalNotification.
     */
    public static final String NOTIFICATION_ID_KEY = "notification_id";

    //启动常驻通知
    public static void startForegroundNotification(Service service,String channelId,String channelName,String title,String text,int drawableId){
        // Creating a channel whose id already exists only updates it; IMPORTANCE_LOW shows the
        // notification without sound.
        NotificationChannel channel = new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null){
            manager.createNotificationChannel(channel);
           NotificationCompat.Builder builder= new NotificationCompat.Builder(service,channelId);
           builder.setContentTitle(title).setContentText(text).setSmallIcon(drawableId)
                   .setOngoing(true);
           // The id is fixed, so repeated calls replace the same notification, and
           // cancelNotification needs that same id.
           service.startForeground(10086,builder.build());
           logDebug("start foreground notification");
        }else {
            // startForeground is still called on this path, with an empty Notification that has no
            // title, text or icon.
            service.startForeground(10086,new android.app.Notification());
            logError("failed to get NotificationManager");
        }
    }

    /**
     * 取消通知，只能取消带notificationId的通知
     *
     * @param context        上下文
     * @param notificationId 通知ID
     */
    public static void cancelNotification(Context context, int notificationId){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if(mNotificationManager != null) {
            logDebug("cancelNotification--- " + notificationId);
            mNotificationManager.cancel(notificationId);
        }
    }

    private static Intent buildLaunchIntent(Service service){
        Intent intent;
        // Null when the package has no launcher activity; NEW_TASK is needed to start an activity
        // from a service context, and CLEAR_TOP removes activities stacked above an existing
        // instance.
        intent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if(intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        return intent;
    }

    public static NotificationManager createNotificationChannel(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
         Context.NOTIFICATION_SERVICE);
        // Creates a fixed high-importance channel and returns the manager for the caller to post
        // on; calling it again updates the same channel.
        NotificationChannel notificationChannel = new NotificationChannel("chatGMA", "chatGMA",NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        return  notificationManager;
    }

    private static void logDebug(String info){
        TLog.logd(TAG,TAG,info);
    }

    private static void logError(String info){
        TLog.loge(TAG,TAG,info);
    }
    public static void sendNormalNotification(Service service,int id,String channelId,String channelName,String title,String content,int iconRes){
        logDebug("sendNormalNotification");
        try {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
             NotificationManager.IMPORTANCE_LOW);
            // Request code 0 here and 1 for the delete intent keep the two PendingIntents
            // distinct; from Android 12 a mutability flag is required, so FLAG_IMMUTABLE is added
            // there.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, buildLaunchIntent(service), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            ) : PendingIntent.FLAG_UPDATE_CURRENT);
            // Dismissing the notification sends this intent to a service in this app, with wake-up
            // way "cancel_notification" and the dismissed notification's id.
            Intent deleteIntent = new Intent("com.alibaba.ailabs.tg.gma.Awaken").setPackage(
             service.getPackageName());
            deleteIntent.putExtra("gma_wake_up_way", "cancel_notification");
            deleteIntent.putExtra(NOTIFICATION_ID_KEY, id);
            PendingIntent pendingDeleteIntent = PendingIntent.getService(service, 1, deleteIntent,
             Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
              PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service,
                 channelId);
                builder.setContentTitle(title).setContentText(content).setSmallIcon(iconRes)
                 .setOngoing(true).setContentIntent(pendingIntent).setDeleteIntent(pendingDeleteIntent);
                // Uses the caller's id, so calling again with the same id replaces this
                // notification.
                service.startForeground(id, builder.build());
                logDebug("---start normal notification " + id);
            } else {
                service.startForeground(id, new android.app.Notification());
                logError("failed to get NotificationManager");
            }
        } catch (Throwable e) {
            // Any failure above, including one while building the intents, leads to a notification
            // with only icon, ongoing flag and content intent; request code 2 keeps its
            // PendingIntent apart from the first one.
            logError("sendNormalNotification failed: " + e.getMessage());
            try {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                     NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 2, buildLaunchIntent(service), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                ) : PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service,
                 channelId);
                service.startForeground(id, builder.setSmallIcon(iconRes).setOngoing(true).setContentIntent(pendingIntent).build());
                logDebug("fallback: started with fallback notification");
            } catch (Throwable t) {
                // When the fallback fails too, the error is only logged and this call does not put
                // the service in the foreground.
                logError("fallback startForeground also failed: " + t.getMessage());
            }
        }
    }

}
