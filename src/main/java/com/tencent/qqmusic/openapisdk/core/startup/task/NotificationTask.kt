/*
 * Fills NotificationParams with the notification text and a fixed channel name, and runs at
 * priority -8.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.NotificationParams

class NotificationTask : BaseBootTask("NotificationTask", priority = -8) {

    override fun doWork() {
        // The text is the app label plus " 正在播放", so a label Foo gives "Foo 正在播放". If reading the
        // label throws, a fixed default text is used instead.
        val appName = try {
            "${UtilContext.getContext().applicationInfo.loadLabel(UtilContext.getContext().packageManager)} 正在播放"
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/startup/task/NotificationTask", "run")
            MLog.errorThrowable(TAG, "onCreate e :", e)
            "音乐程序正在播放"
        }

        NotificationParams.notificationContent = appName
        NotificationParams.notificationChannel = "qqmusic-edge"
    }

    companion object {
        const val TAG: String = "NotificationTask"
    }
}
