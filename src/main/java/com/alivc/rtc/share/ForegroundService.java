/*
 * Foreground service that keeps screen capture running, typed as media projection and shown with
 * notification id 17. Both onBind and onStartCommand get a notification from resolveNotification,
 * which prefers one from ScreenShareControl's factory and otherwise builds a default one on the
 * "alirtc_push" channel. startForeground failures are caught and logged, so the service keeps
 * running without foreground status.
 */
package com.alivc.rtc.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alivc.rtc.util.LogUtil2;

public class ForegroundService extends Service {

    private Notification buildDefaultNotification() {
        // API 31 and up get FLAG_IMMUTABLE; older versions get FLAG_UPDATE_CURRENT.
        final int ID = android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // Tapping the notification opens ScreenCaptureAssistantActivity.
        Intent intent = new Intent(this, ScreenCaptureAssistantActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, ID);

        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        ApplicationInfo applicationInfo = this.getApplicationContext().getApplicationInfo();
        int icon = applicationInfo.icon;

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), icon);
            // A null or zero-byte bitmap means the app icon could not be decoded, so the system
            // default app icon is used for both the small and large icon.
            if (bm == null || bm.getByteCount() == 0) {
                LogUtil2.logError("ForegroundService", "Couldn't load icon from icon of applicationInfo, use android default");
                icon = android.R.drawable.sym_def_app_icon;
                bm = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), icon);
            }
        } catch (Exception e) {
            icon = android.R.drawable.sym_def_app_icon;
            bm = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), icon);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created before building so the channel id set below refers to an existing
        // channel.
        NotificationChannel notificationChannel = new NotificationChannel("alirtc_push","alirtc_push", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);

        String appName = this.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo).toString();
        try {
            builder
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(bm)
                    .setTicker(appName)
                    .setContentTitle(appName)
                    .setSmallIcon(icon)
                    .setContentText(appName)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setPriority(Notification.PRIORITY_HIGH);
            builder.setChannelId("alirtc_push");
        }catch (Exception e) {
            LogUtil2.logError("ForegroundService", "build exception msg:"+e.getMessage());
        }

        Notification notification = builder.build();
        // Assigning defaults here replaces the DEFAULT_VIBRATE set on the builder with
        // DEFAULT_SOUND alone.
        notification.defaults =  Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL  | Notification.FLAG_ONGOING_EVENT  | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * A factory that is missing or returns null leads to the default notification, so the result
     * is never null.
     */
    private Notification resolveNotification() {
        Notification ret;
        if (ScreenShareControl.getNotificationFactory() == null) {
            ret = null;
        } else {
            ret = ScreenShareControl.getNotificationFactory().createNotification();
        }
        if (ret == null) {
            ret = buildDefaultNotification();
        }
        return ret;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.logInfo("ForegroundService", "onBind()");
        Notification notification = resolveNotification();
        try {
            // Id 17 matches the id posted in onStartCommand, so both paths use the same
            // notification slot.
            startForeground(17, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }catch (Exception e) {
            LogUtil2.logError("ForegroundService", "onBind exception msg:"+e.getMessage());
        }
        // The returned Binder has no interface; binding mainly serves to start the foreground
        // state.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification.
        this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel("alirtc_push","alirtc_push", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification = resolveNotification();
        // The notification is posted with id 17 before the foreground call, so it still shows if
        // startForeground throws.
        notificationManager.notify(17, notification);

        try {
            startForeground(17, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } catch (Exception e) {
            LogUtil2.logError("ForegroundService", "onStartCommand exception msg:" + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
