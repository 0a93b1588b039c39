/*
 * Starts a foreground service with a notification. On Android 8.0 and above it first makes sure
 * the notification's channel exists. safeStartForeground reads the channel id from the
 * notification and asks NotificationManager for that channel. When the channel is missing, it
 * rebuilds it through createChannel, using a name taken from PlayerProcessHelper and low
 * importance. Any throw during this check is logged and swallowed, so the service still reaches
 * startForeground afterwards with the media-playback service type.
 */
package com.tencent.qqmusicplayerprocess.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.pm.ServiceInfo
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper

object NotificationChannelChecker {
    private const val TAG = "NotificationChannelChecker"
    const val ANDROID_13_API_LEVEL = 33

    /**
     * JvmStatic lets Java callers write NotificationChannelChecker.safeStartForeground without
     * going through INSTANCE.
     */
    @JvmStatic
    fun safeStartForeground(
        service: Service,
        notificationId: Int,
        notification: Notification
    ) {
        // Everything inside the try is best-effort: a throw from the manager lookup, the name
        // lookup or channel creation lands in the catch, and execution continues to
        // startForeground.
        try {
            // Channel repair runs only on API 26 and above, where channels exist; on lower levels
            // the notification goes straight to startForeground.
            val auto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            if (auto) {
                val channelId = notification.getChannelId()
                val mgr = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The log asks getNotificationChannel on its own, apart from the check below, so a
                // missing channel appears here as null before it is repaired.
                MLog.r(
                    TAG, "[safeStartForeground]" + notification + " " + mgr.getNotificationChannel(
                        channelId
                    )
                )

                // Recreate a missing channel so that startForeground accepts the notification
                if (channelId != null && mgr.getNotificationChannel(
                        channelId
                    ) == null
                ) {
                    // The new channel takes the name PlayerProcessHelper maps from the id. A null
                    // channelId skips the repair, and the notification goes to startForeground
                    // unchanged.
                    val name: String =
                        PlayerProcessHelper.getInstance().getChannelNameFromID(channelId)
                    // enableSound is left at false, so the repaired channel plays no sound, and
                    // createChannel also turns its lights off.
                    NotificationChannelChecker.createChannel(
                        mgr, channelId, name,
                        NotificationManager.IMPORTANCE_LOW
                    )
                    MLog.r(
                        TAG,
                        "[safeStartForeground]Fix channel before startForeground"
                    )
                }
            }
        } catch (ex: Throwable) {
            // The class path and method name are passed as strings so the exception report names
            // this call site.
            MethodCallLogger.logException(
                ex,
                "com/tencent/qqmusicplayerprocess/notification/NotificationChannelChecker",
                "safeStartForeground"
            )
            MLog.r(
                TAG,
                "Fix channel before startForeground, but fail, ex is: $ex"
            )
        }
        MLog.r(TAG, "safeStartForeground $notificationId")
        // Reached on every path, including after a caught exception.
        service.startForeground(
            notificationId,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )
    }

    /**
     * Builds the channel from id, name and importance, reuses the name as its description and
     * disables lights. The default notification ringtone, with default audio attributes, is set
     * only when enableSound is true. NotificationChannel needs API 26, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannel(
        mgr: NotificationManager, channelId: String,
        channelName: String, importance: Int,
        enableSound: Boolean = false
    ) {
        MLog.r(
            TAG,
            "[realCreateChannel]realCreateChannel"
        )

        val notificationChannel = NotificationChannel(
            channelId,
            channelName,
            importance
        )
        notificationChannel.setDescription(channelName)

        notificationChannel.enableLights(false)
        if (enableSound) {
            notificationChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                Notification.AUDIO_ATTRIBUTES_DEFAULT
            )
        }
        // If a channel with this id is already registered, the platform keeps its existing
        // importance and only updates the name and description.
        mgr.createNotificationChannel(notificationChannel)
    }
}
