/*
 * Handles the first launch request in the process and ignores the rest. With a url, the first call
 * opens it through the configured launch intent. Without one, it starts the keep-alive
 * notification foreground service, if the config allows long-term keep-alive.
 */
package com.alibaba.wow.keepalive.service

import android.content.Context
import android.content.Intent
import com.alibaba.wow.keepalive.component.KeepConfig
import com.alibaba.wow.keepalive.component.KeepLog
import java.util.concurrent.atomic.AtomicBoolean

object AppLauncherInternal {

    private val launched = AtomicBoolean(false)

    private fun launchUrl(context: Context?, url: String) {
        context?.startActivity(KeepConfig.buildLaunchIntent(url))
    }

    private fun startLongTermService(context: Context?) {
        // A null context ends the call here without starting anything.
        context ?: return
        if (KeepConfig.isLongTermKeepAlive) {
            context.startForegroundService(
                Intent(
                    context,
                    KeepAliveNotifyService::class.java
                )
            )
        } else {
            KeepLog.logWarn("AppLaunch", "long term keep alive is not allowed, ignored!")
        }
    }

    fun launch(context: Context?, url: String?) {
        // compareAndSet lets only one caller win, even under concurrent calls. The flag is set
        // even when context is null, so a null first call uses up the launch.
        val canLaunch = launched.compareAndSet(false, true)
        if (canLaunch) {
            if (url == null) {
                startLongTermService(context)
            } else {
                launchUrl(context, url)
            }
        } else {
            KeepLog.logWarn("AppLaunch", "duplicated app launch request, ignored!")
        }
    }

}
