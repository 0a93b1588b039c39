/*
 * A ThreadPoolExecutor whose one addition is a fixed rejection handler set at construction; every
 * other argument goes straight to the parent constructor. Because the handler throws, the
 * exception comes out of execute to whoever submitted the task, for example through
 * OneServiceThreadExecutorStub.execute and OneServiceThreadManager.executeInCallThread.
 */
package com.alibaba.wow.oneservice.core.thread

import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The rejection handler logs and then throws RejectedExecutionException, so the caller is told
 * the task will never run.
 */
class OneServiceThreadPoolExecutor : ThreadPoolExecutor {

    constructor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
        threadFactory: ThreadFactory
    ) : super(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        threadFactory,
        RejectedExecutionHandler { r, executor ->
            logRejectedTask(r, executor)
            throw RejectedExecutionException("Task rejected, too many task! " + executor.toString())
        }
    ) {

    }


    companion object {
        /**
         * This sits in the companion because the handler lambda is built while calling the super
         * constructor, where instance members cannot yet be referenced.
         */
        private fun logRejectedTask(r: Runnable, executor: ThreadPoolExecutor) {
            OneServiceLogUtils.logError(
                "OneServiceThreadPoolExecutor",
                "Task rejected, too many task! " + executor.toString()
            )
        }
    }
}
