/*
 * Runs on the UI thread and connects app lifecycle tracking to the SDK. It sets up activity
 * tracking when given an Application, registers usage stats, and pushes foreground state to
 * OpenApiSDK both now and on later lifecycle events.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.report.UsageStatsManager
import com.tencent.qqmusic.openapisdk.business_common.utils.ActivityLifeCycleManager
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager

class LifeCycleTask : BaseBootTask("LifeCycleTask", true) {

    private fun initLifeCycle(context: Context) {
        // A context that is not an Application skips activity tracking, but the rest of the setup
        // still runs.
        if (context is Application) ActivityLifeCycleManager.init(context)

        UsageStatsManager.register()

        // The observer is added only after this check, so an app that is already in the foreground
        // is reported here directly.
        if (AppLifeCycleManager.registerAndIsForeground()) {
            MLog.info("appLifeCycleManager", "initLifeCycle: actualForeground")
            OpenApiSDK.setAppForegroundChange(true)
        }
        AppLifeCycleManager.addObserver(::onLifecycleEvent)

        OpenApiSDK.appLifeCycleManager = AppLifeCycleManager
    }

    override fun doWork() {
        initLifeCycle(context)
    }

    private fun onLifecycleEvent(
        @Suppress("UNUSED_PARAMETER") owner: LifecycleOwner?,
        event: Lifecycle.Event
    ) {
        MLog.debug("appLifeCycleManager", "initLifeCycle: $event")
        // Only ON_START and ON_STOP change the foreground flag; every other event is just logged.
        when (event) {
            Lifecycle.Event.ON_START -> OpenApiSDK.setAppForegroundChange(true)

            Lifecycle.Event.ON_STOP -> OpenApiSDK.setAppForegroundChange(false)

            else -> {}
        }
    }
}
