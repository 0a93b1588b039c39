/*
 * A foreground service that, on each start command, creates the keep_alive notification channel
 * and moves itself to the foreground with a fixed "waiting for connection" notification. Tapping
 * the notification opens the app through KeepConfig's launch intent. Binding is not supported,
 * because onBind returns null.
 */
package com.alibaba.wow.keepalive.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.alibaba.wow.baselibrary.R
import com.alibaba.wow.keepalive.component.KeepConfig
import com.alibaba.wow.keepalive.component.KeepLog

/**
 * App后台保活通知前台服务
 */
class KeepAliveNotifyService : Service() {

    companion object {
        const val TAG = "KeepAliveService"
    }

    private fun createForegroundNotification() {
        KeepLog.logDebug(TAG, "create ForegroundNotification for long term keep alive")
        // The PendingIntent uses request code 0 and FLAG_IMMUTABLE, as recent Android versions
        // require a mutability flag.
        val targetIntent = PendingIntent.getActivity(
            this@KeepAliveNotifyService,
            0,
            KeepConfig.buildLaunchIntent(),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notificationChannel = NotificationChannel(
            "keep_alive",
            "后台保活",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // The sound is cleared so the notification stays silent. Android keeps a channel's
        // settings after its first creation.
        notificationChannel.setSound(null, null)
        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not reset it, so this is harmless on
        // repeated start commands.
        manager.createNotificationChannel(notificationChannel)

        val notification: Notification = NotificationCompat.Builder(
            this@KeepAliveNotifyService,
            "keep_alive"
        )
            .setSmallIcon(R.mipmap.app_icon)
            .setContentText("手机与千问AI穿戴尚未连接")
            .setContentTitle("等待连接中")
            .setContentIntent(targetIntent)
            .build()
        // The fixed id 1224 means repeated starts replace the same notification rather than adding
        // new ones.
        startForeground(1224, notification)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)
        createForegroundNotification()
        // If the process is killed, the system restarts the service and redelivers the intent.
        // That runs this method again and restores the foreground notification.
        return START_REDELIVER_INTENT
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }
}
