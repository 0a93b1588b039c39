/*
 * Builds "MainProcessInitProject" from named tasks with after-dependencies. These form the chain
 * MLogTask, OpenAPITask, WeakLoginTask, PlayerInitTask, NotificationTask, and PlayerProcessTask
 * waits on SPBridgeTask. PayProcessorTask is included only outside SDK-only mode.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import com.tencent.bootloader.Project
import com.tencent.bootloader.ProjectBuilder
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 配置主进程启动项目，包含所有主进程在application中的需要启动的任务
 */
class MainProcessInitProject {
    /**
     * Returns false when QQMusicConfigNew reports SDK-only mode, so the project is built without
     * PayProcessorTask.
     */
    private fun shouldAddPayProcessor(): Boolean {
        return !QQMusicConfigNew.isSdkOnlyMode()
    }

    fun buildProject(): Project {
        val builder = ProjectBuilder("MainProcessInitProject", true).setTaskCreator(TaskCreatorImpl)
        builder.add("FirstMainInitTask")
        builder.add("MLogTask")
        builder.add("HologramTask").after("MLogTask")
        builder.add("NetWorkTask")
        builder.add("OpenAPITask").after("MLogTask")
        builder.add("LifeCycleTask").after("MLogTask")
        builder.add("WeakLoginTask").after("OpenAPITask")
        builder.add("SPBridgeTask")
        builder.add("PlayerProcessTask").after("SPBridgeTask")
        builder.add("PlayerInitTask").after("WeakLoginTask")
        builder.add("NotificationTask").after("PlayerInitTask")
        builder.add("QQMusicRemoteConfigTask")
        if (shouldAddPayProcessor()) {
            builder.add("PayProcessorTask")
        }
        // The name "PlayerInsightTask" is mapped by TaskCreatorImpl to an SDKInsightTask instance,
        // not a class of the same name.
        builder.add("PlayerInsightTask").after("MLogTask")
        return builder.create()
    }
}
