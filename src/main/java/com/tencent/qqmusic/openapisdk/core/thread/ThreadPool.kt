package com.tencent.qqmusic.openapisdk.core.thread

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's shared single-thread pools: work handed to each runs one job at a time, in order.
 */
object ThreadPool {
    private val defaultPool: PriorityThreadPool by lazy {
        PriorityThreadPool("OpenApiSDK-single", 1, 10, true, null)
    }

    private val playerPool: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "OpenApiSDK-player") }
    }

    @JvmStatic
    fun getDefault(): PriorityThreadPool = defaultPool

    /** The one thread that song playback work runs on, so play requests keep their order. */
    @JvmStatic
    fun getPlayerExecutor(): ExecutorService = playerPool
}
