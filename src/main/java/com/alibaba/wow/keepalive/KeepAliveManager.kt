package com.alibaba.wow.keepalive

import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel
import com.alibaba.wow.keepalive.runner.RunnerServiceFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of keep-alive tasks: a submitted task is kept by its id and handed to the foreground or
 * background runner service, which looks it up again by that id when it starts.
 */
object KeepAliveManager {
    private const val TAG = "KeepAliveManager"

    private val tasks = ConcurrentHashMap<String, TaskModel>()
    private val foregroundRunner by lazy { RunnerServiceFactory.createRunner(RunnerServiceFactory.RunnerType.FOREGROUND) }
    private val backgroundRunner by lazy { RunnerServiceFactory.createRunner(RunnerServiceFactory.RunnerType.BACKGROUND) }

    fun getTask(taskId: String): TaskModel? = tasks[taskId]

    fun submitForegroundTask(task: TaskModel) {
        foregroundRunner.submit(register(task))
    }

    fun submitBackgroundTask(task: TaskModel) {
        backgroundRunner.submit(register(task))
    }

    /** A task without an id gets one, so the runner service can find it. */
    private fun register(task: TaskModel): TaskModel {
        val id = task.taskId ?: UUID.randomUUID().toString().also { task.taskId = it }
        tasks[id] = task
        KeepLog.logDebug(TAG, "submit task: $task")
        return task
    }
}
