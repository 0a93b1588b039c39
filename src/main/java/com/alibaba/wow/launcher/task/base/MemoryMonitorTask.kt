/*
 * Launch task that starts a memory monitor through reflection, and only when WowApp.isDebug is
 * set. The app still starts when LeakCanary or the helper class is absent, because any lookup or
 * call failure is caught and logged as a warning.
 */
package com.alibaba.wow.launcher.task.base

import android.app.Application
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.launcher.util.LaunchLog

class MemoryMonitorTask : ILaunchTask {

    override fun start(application: Application?) {
        if (WowApp.isDebug) {
            startMemoryMonitor(application)
        }
    }

    private fun startMemoryMonitor(application: Application?) {
        try {
            // lazy load memory monitor.
            Class.forName("leakcanary.LeakCanary")
            // Looking up LeakCanary first makes the attempt fail before the helper is touched if
            // LeakCanary is not on the classpath.
            val clazz = Class.forName("com.alibaba.wow.perf.memory.MemoryMonitorHelper")
            // The helper's instance is read from its static INSTANCE field, so passing null as the
            // receiver is allowed.
            val inst = clazz.getField("INSTANCE").get(null)
            val initMethod = clazz.getMethod("init", Application::class.java)
            initMethod.invoke(inst, application)
        } catch (ignore: Exception) {
            LaunchLog.warn("MemoryMonitor", "MemoryMonitorHelper not found, memory monitoring jumped: $ignore")
        }
    }
}
