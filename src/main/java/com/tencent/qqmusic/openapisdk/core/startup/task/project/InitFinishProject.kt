/*
 * Builds the bootloader project named "InitFinishProject", whose task names TaskCreatorImpl turns
 * into task objects. WnsTask is the only task given an ordering rule: it runs after SessionTask.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import com.tencent.bootloader.Project
import com.tencent.bootloader.ProjectBuilder

/**
 * 配置后续项目，结束主进程启动
 */
class InitFinishProject {
    fun buildProject(): Project {
        // This name is one of the project names that BootLoaderManager lists for its finish task.
        val builder = ProjectBuilder("InitFinishProject", false).setTaskCreator(TaskCreatorImpl)
        builder.add("OstarTask")
        builder.add("SDKInitReportTask")
        builder.add("StrongLoginTask")
        builder.add("SessionTask")
        builder.add("SoLoaderTask")
        builder.add("WnsTask").after("SessionTask")
        builder.add("ConfigTask")
        builder.add("CommFileTask")
        builder.add("AITask")
        return builder.create()
    }
}
