/*
 * Runs logging work on one low-priority thread. runOnLogThread queues work from other threads on a
 * single-thread executor and runs it inline when called on that thread, so nested calls do not
 * wait behind themselves.
 */
package com.tencent.qqmusic.innovation.common.logging

import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MLogThread {

    @Volatile
    private var threadId: Long? = null

    private val executor = ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            LinkedTransferQueue()) {
        r -> newThread(r)
    }

    private fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "mlog_thread")
        // Read by runOnLogThread from any thread, hence volatile.
        threadId = thread.id
        thread.priority = Thread.MIN_PRIORITY
        return thread
    }

    fun runOnLogThread(runnable: Runnable) {
        val id = Thread.currentThread().id
        if (threadId == null || id != threadId) {
            executor.execute(runnable)
        } else {
            runnable.run()
        }
    }

}
