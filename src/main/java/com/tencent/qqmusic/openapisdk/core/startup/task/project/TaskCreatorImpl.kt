/*
 * Single ITaskCreator shared by both bootloader projects in this package. It turns the task-name
 * strings they register into newly constructed task objects. Every name that InitFinishProject and
 * MainProcessInitProject add has a branch here, so adding a task to a project needs a matching
 * branch in this mapping.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import com.tencent.bootloader.ITaskCreator
import com.tencent.bootloader.Task
import com.tencent.qqmusic.openapisdk.core.startup.task.AITask
import com.tencent.qqmusic.openapisdk.core.startup.task.CommFileTask
import com.tencent.qqmusic.openapisdk.core.startup.task.ConfigTask
import com.tencent.qqmusic.openapisdk.core.startup.task.FirstMainInitTask
import com.tencent.qqmusic.openapisdk.core.startup.task.HologramTask
import com.tencent.qqmusic.openapisdk.core.startup.task.LifeCycleTask
import com.tencent.qqmusic.openapisdk.core.startup.task.MLogTask
import com.tencent.qqmusic.openapisdk.core.startup.task.NetWorkTask
import com.tencent.qqmusic.openapisdk.core.startup.task.NotificationTask
import com.tencent.qqmusic.openapisdk.core.startup.task.OpenAPITask
import com.tencent.qqmusic.openapisdk.core.startup.task.OstarTask
import com.tencent.qqmusic.openapisdk.core.startup.task.PayProcessorTask
import com.tencent.qqmusic.openapisdk.core.startup.task.PlayerInitTask
import com.tencent.qqmusic.openapisdk.core.startup.task.PlayerProcessTask
import com.tencent.qqmusic.openapisdk.core.startup.task.QQMusicRemoteConfigTask
import com.tencent.qqmusic.openapisdk.core.startup.task.SDKInitReportTask
import com.tencent.qqmusic.openapisdk.core.startup.task.SDKInsightTask
import com.tencent.qqmusic.openapisdk.core.startup.task.SPBridgeTask
import com.tencent.qqmusic.openapisdk.core.startup.task.SessionTask
import com.tencent.qqmusic.openapisdk.core.startup.task.SoLoaderTask
import com.tencent.qqmusic.openapisdk.core.startup.task.StrongLoginTask
import com.tencent.qqmusic.openapisdk.core.startup.task.WeakLoginTask
import com.tencent.qqmusic.openapisdk.core.startup.task.WnsTask

/**
 * Task的建造工厂，单例
 */
object TaskCreatorImpl : ITaskCreator {
    /**
     * Each call constructs a new task instance, so two calls with the same name return two
     * separate objects. Matching is by exact, case-sensitive string. For example, "WnsTask" yields
     * a WnsTask, while "wnsTask", a null name or any unlisted name reaches the else branch and
     * throws IllegalArgumentException. That means a misspelled name in a project builder fails
     * when the task is created.
     */
    override fun createTask(name: String?): Task {
        // Most branches return the class of the same name; the exception is "PlayerInsightTask",
        // which returns SDKInsightTask.
        when(name) {
            "ConfigTask" -> return ConfigTask()
            "CommFileTask" -> return CommFileTask()
            "HologramTask" -> return HologramTask()
            "SDKInitReportTask" -> return SDKInitReportTask()
            "NetWorkTask" -> return NetWorkTask()
            "OpenAPITask" -> return OpenAPITask()
            "MLogTask" -> return MLogTask()
            "FirstMainInitTask" -> return FirstMainInitTask()
            "SPBridgeTask" -> return SPBridgeTask()
            "LifeCycleTask" -> return  LifeCycleTask()
            "OstarTask" -> return OstarTask()
            "QQMusicRemoteConfigTask" -> return QQMusicRemoteConfigTask()
            "PlayerInitTask" -> return PlayerInitTask()
            "PlayerProcessTask" -> return PlayerProcessTask()
            "NotificationTask" -> return NotificationTask()
            "PlayerInsightTask" -> return SDKInsightTask()
            "WeakLoginTask" -> return WeakLoginTask()
            "WnsTask" -> return WnsTask()
            "SessionTask" -> return SessionTask()
            "SoLoaderTask" -> return SoLoaderTask()
            "AITask" -> return AITask()
            "StrongLoginTask" -> return StrongLoginTask()
            "PayProcessorTask" -> return PayProcessorTask()
            else -> throw IllegalArgumentException("In Project , task not found , name is " + name)
        }
    }
}
