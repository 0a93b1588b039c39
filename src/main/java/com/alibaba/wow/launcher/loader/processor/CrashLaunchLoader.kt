/*
 * Builds a launch Project whose one task is StatisticsTask, created through MainTaskCreator at
 * priority 0; each createScheduler call builds a new Project.
 */
package com.alibaba.wow.launcher.loader.processor

import com.alibaba.wow.launcher.protocol.ILaunchLoader
import com.alibaba.wow.launcher.protocol.alpha.Project
import com.alibaba.wow.launcher.protocol.creator.MainTaskCreator
import com.alibaba.wow.launcher.task.base.StatisticsTask

class CrashLaunchLoader : ILaunchLoader {

    override fun createScheduler(): Project? {
        val builder = Project.Builder()
        builder.withTaskCreator(MainTaskCreator())
            .setPriority(0)
        builder.add(StatisticsTask::class.java)
        return builder.create()
    }
}
