/*
 * Launch task that registers a foreground listener for app status reporting, then starts deferred
 * statistics collection with the application.
 */
package com.alibaba.wow.launcher.task.idle

import android.app.Application
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.launcher.util.LaunchUt
import com.alibaba.wow.statistics.WowStatistics

class LongTermTask : ILaunchTask {
    override fun start(application: Application) {
        initStatusReporter()
        WowStatistics.initDeferred(application)
    }

    private fun initStatusReporter() {
        // Every return to the foreground reports calendar permission status with the reason
        // process_switch; the listener is not removed here.
        WowApp.addForeBackgroundListener(object : WowApp.ForeBackgroundListener() {

            override fun onForeground() {
                LaunchUt.reportAppStatus("process_switch")
            }
        })
    }
}
