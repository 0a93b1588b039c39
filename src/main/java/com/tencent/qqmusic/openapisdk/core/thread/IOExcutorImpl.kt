package com.tencent.qqmusic.openapisdk.core.thread

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's pool for blocking IO work (files, sockets): more named threads than ExecutorImpl, as
 * they mostly wait; they end after 30 s without work.
 */
class IOExcutorImpl : Executor {
    private val count = AtomicInteger(0)

    private val pool = ThreadPoolExecutor(
        POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(),
        ThreadFactory { runnable -> Thread(runnable, "OpenApiSDK-IO-" + count.incrementAndGet()) }
    ).apply { allowCoreThreadTimeOut(true) }

    override fun execute(command: Runnable) {
        pool.execute(command)
    }

    private companion object {
        const val POOL_SIZE = 8
    }
}
