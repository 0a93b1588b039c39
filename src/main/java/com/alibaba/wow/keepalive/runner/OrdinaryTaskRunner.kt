/*
 * Runs a task at once on the caller's thread, with no service. Cancellation is handed to the
 * ITaskRunner given in the constructor.
 */
package com.alibaba.wow.keepalive.runner

import com.alibaba.wow.keepalive.abs.ITaskRunner
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel

class OrdinaryTaskRunner(private val delegate: ITaskRunner) : ITaskRunner {

    companion object {
        const val TAG = "OrdinaryTaskRunner"
    }

    override fun submit(task: TaskModel) {
        KeepLog.logDebug(TAG, "run task: $task")
        // Runs synchronously, so submit returns only after the runnable finishes. A null runnable
        // is only logged.
        task.runnable?.run()
    }

    override fun cancel(taskId: String) {
        // This class keeps no task state, so cancel relies entirely on the delegate.
        delegate.cancel(taskId)
    }
}
