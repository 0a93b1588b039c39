package com.tencent.qqmusic.openapisdk.core.thread

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The pool the boot loader runs its background tasks on: named threads, as many as the device has
 * cores (at least two), ending after 30 s without work.
 */
class ExecutorServiceImpl : ThreadPoolExecutor(
    POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(),
    object : ThreadFactory {
        private val count = AtomicInteger(0)

        override fun newThread(runnable: Runnable): Thread =
            Thread(runnable, "OpenApiSDK-Boot-" + count.incrementAndGet())
    }
) {
    init {
        allowCoreThreadTimeOut(true)
    }

    private companion object {
        val POOL_SIZE = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
    }
}
