/*
 * Launch task that initializes the ScheduleInitializer singleton; the application argument is
 * unused because init takes none.
 */
package com.alibaba.wow.launcher.task.domain

import android.app.Application
import com.alibaba.wow.launcher.protocol.ILaunchTask
import com.alibaba.wow.schedule.ScheduleInitializer

class ScheduleTask : ILaunchTask {
    override fun start(application: Application?) {
        ScheduleInitializer.getInstance().also { it.init() }
    }
}
