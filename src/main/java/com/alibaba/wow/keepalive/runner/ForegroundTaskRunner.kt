/*
 * Android Service that runs a KeepAliveManager task after putting itself in the foreground.
 * onStartCommand reads the taskId extra and looks up the TaskModel. It posts a notification built
 * from the task's homePage and description, then runs the runnable. When the id or task is
 * missing, it removes any foreground state and stops.
 */
package com.alibaba.wow.keepalive.runner

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.alibaba.wow.baselibrary.R
import com.alibaba.wow.keepalive.KeepAliveManager
import com.alibaba.wow.keepalive.component.KeepConfig
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel

class ForegroundTaskRunner : Service() {

    companion object {
        const val TAG = "ForegroundTaskRunner"
        /**
         * Channel id shared by every notification this service posts.
         */
        const val notificationChannelId = "keep_alive"
        /**
         * Fixed id, so each task replaces the same single notification.
         */
        const val notificationId = 9527
    }

    /**
     * Each start command that finds a task rebuilds the channel and the notification. Creating a
     * channel with an existing id does not make a second channel.
     */
    private fun createForegroundNotificationIfNeeded(url: String?, description: String?) {
        // The launch intent comes from KeepConfig and uses the task's homePage, which may be null.
        val intent = KeepConfig.buildLaunchIntent(url)
        // Request code 0 with FLAG_IMMUTABLE. PendingIntents for an equal intent share one entry,
        // and the system cannot change its extras.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val channel = NotificationChannel(
            notificationChannelId,
            "\u5343\u95eeAI\u7a7f\u6234APP\u540e\u53f0\u670d\u52a1",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // Clears the channel sound, so updates to this notification are silent.
        channel.setSound(null, null)
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val notification: Notification = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.mipmap.app_icon)
            .setContentText(
                "\u5343\u95eeAI\u7a7f\u6234\u540e\u53f0\u6301\u7eed\u6d3b\u52a8\u4e2d By $description"
            )
            .setContentTitle("\u5343\u95eeAI\u7a7f\u6234")
            .setContentIntent(pendingIntent)
            .build()
        // startForeground is called before the task runs, so the service is promoted before any
        // work begins.
        startForeground(notificationId, notification)
        // Posts the same notification again under the same id.
        notificationManager.notify(notificationId, notification)
        KeepLog.logDebug(TAG, "startForeground is called!")
    }

    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val taskId = intent?.getStringExtra("taskId")
        if (taskId == null) {
            KeepLog.logDebug(TAG, "taskId not supplied, stopSelf")
            stopForeground(STOP_FOREGROUND_REMOVE)
            if (intent != null) stopService(intent) else stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        val taskDetail: TaskModel? = KeepAliveManager.getTask(taskId)
        val descriptor = taskDetail
        if (descriptor == null) {
            KeepLog.logDebug(TAG, "taskDetail not found, stopSelf")
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopService(intent)
            return super.onStartCommand(intent, flags, startId)
        }
        createForegroundNotificationIfNeeded(descriptor.homePage, descriptor.description)
        // Runs on the main thread after the notification is up. A null runnable leaves the service
        // in the foreground with nothing run.
        descriptor.runnable?.run()
        return super.onStartCommand(intent, flags, startId)
    }
}
