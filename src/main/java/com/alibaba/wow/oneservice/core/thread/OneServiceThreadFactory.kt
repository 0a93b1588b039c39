/*
 * Creates non-daemon, normal-priority threads named prefix_0, prefix_1 and so on in creation
 * order, all in one ThreadGroup named after the prefix, each with an uncaught-exception handler
 * that prints and logs the failure. That group name is what
 * OneServiceThreadExecutorStub.isOneServiceThread matches against.
 */
package com.alibaba.wow.oneservice.core.thread

import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import java.util.concurrent.ThreadFactory

class OneServiceThreadFactory constructor(
    name: String = "oneservice_default"
) : ThreadFactory {

    val threadNamePrefix: String = name

    private var threadGroup = ThreadGroup(threadNamePrefix)

    private var threadCounter = 0

    private fun logUncaughtException(t: Thread, e: Throwable) {
        e.printStackTrace();
        OneServiceLogUtils.logWarn(
            "OneServiceThreadFactory",
            "Appeared exception! Thread [${t.name}], because [${e.message}]"
        );
    }

    override fun newThread(runnable: Runnable?): Thread {
        val thread = Thread(
            this.threadGroup,
            runnable,
            this.threadNamePrefix + '_' + threadCounter++
        )
        // A new thread takes its daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e -> logUncaughtException(t, e) }
        return thread
    }
}
