/*
 * Starts a service to run a task, passing the task's id as the "taskId" extra. The foreground flag
 * picks between the foreground and background runner service, and both submit and cancel use it.
 * Cancel stops that whole service class rather than a single task.
 */
package com.alibaba.wow.keepalive.runner.impl

import android.content.Intent
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.keepalive.abs.ITaskRunner
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel
import com.alibaba.wow.keepalive.runner.BackgroundTaskRunner
import com.alibaba.wow.keepalive.runner.ForegroundTaskRunner

class DefaultServiceRunner(private val foreground: Boolean = false) : ITaskRunner {

    companion object {
        const val TAG = "DefaultServiceRunner"
    }

    override fun submit(task: TaskModel) {
        KeepLog.logDebug(TAG, "run task: $task")
        val application = WowApp.application
        try {
            if (foreground) {
                val intent = Intent(application, ForegroundTaskRunner::class.java)
                intent.putExtra("taskId", task.taskId)
                // startForegroundService requires the started service to call startForeground soon
                // after it starts.
                application.startForegroundService(intent)
            } else {
                val intent = Intent(application, BackgroundTaskRunner::class.java)
                intent.putExtra("taskId", task.taskId)
                application.startService(intent)
            }
        } catch (e: Exception) {
            KeepLog.logDebug(TAG, "start service error: ${e.message}")
        }
    }

    override fun cancel(taskId: String) {
        val application = WowApp.application
        if (foreground) {
            // The taskId argument is not used here, because the stop request names only the
            // service class.
            application.stopService(Intent(application, ForegroundTaskRunner::class.java))
        } else {
            application.stopService(Intent(application, BackgroundTaskRunner::class.java))
        }
    }

}
