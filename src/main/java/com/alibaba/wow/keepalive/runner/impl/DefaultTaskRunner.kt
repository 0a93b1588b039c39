/*
 * Runs each submitted task's runnable in a coroutine on the Default dispatcher. Only the most
 * recently launched job is kept for cancel.
 */
package com.alibaba.wow.keepalive.runner.impl

import com.alibaba.wow.keepalive.abs.ITaskRunner
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DefaultTaskRunner : ITaskRunner {

    companion object {
        const val TAG = "DefaultTaskRunner"
    }

    var job: Job? = null
    /**
     * The SupervisorJob keeps one failing task from cancelling the scope or the tasks running
     * beside it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun submit(task: TaskModel) {
        KeepLog.logDebug(TAG, "run task: $task")
        // Each submit overwrites job, so cancel reaches only the last submitted task whatever
        // taskId it gets.
        job = scope.launch { task.runnable?.run() }
    }

    override fun cancel(taskId: String) {
        KeepLog.logDebug(TAG, "cancel task: $taskId")
        job?.cancel()
    }

}
