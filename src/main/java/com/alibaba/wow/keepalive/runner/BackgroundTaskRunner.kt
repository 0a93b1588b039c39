/*
 * Android Service that looks up a task by the taskId extra through KeepAliveManager and runs its
 * runnable, without a notification. When the id or the task is missing, it stops itself instead.
 */
package com.alibaba.wow.keepalive.runner

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.alibaba.wow.keepalive.KeepAliveManager
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.model.TaskModel

class BackgroundTaskRunner : Service() {

    companion object {
        const val TAG = "BackgroundTaskRunner"
    }

    /**
     * Returns a plain Binder with no methods, so bound clients get nothing to call.
     */
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a process restart the system may redeliver a null intent, which lands here with
        // taskId null.
        val taskId = intent?.getStringExtra("taskId")
        if (taskId == null) {
            KeepLog.logDebug(TAG, "taskId not supplied, stopSelf")
            stopForeground(STOP_FOREGROUND_REMOVE)
            // With a null intent there is nothing to pass to stopService, so stopSelf is used.
            if (intent != null) stopService(intent) else stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        val taskDetail: TaskModel? = KeepAliveManager.getTask(taskId)
        val descriptor = taskDetail
        if (descriptor == null) {
            KeepLog.logDebug(TAG, "taskDetail not found, stopSelf")
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopService(intent)
            return super.onStartCommand(intent, flags, startId)
        }
        // Runs on the main thread, as all of onStartCommand does, so long work in the runnable
        // blocks it.
        descriptor.runnable?.run()
        // The base Service return value decides whether the system restarts the service.
        return super.onStartCommand(intent, flags, startId)
    }
}
