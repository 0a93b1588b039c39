package com.tencent.qqmusic.innovation.common.util.thread

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executor the SDK's background work runs on; the SDK sets its own at start.
 */
class ThreadUtils {
    companion object {
        @JvmField
        val instance = this

        @Volatile
        private var current: Executor? = null

        @JvmStatic
        fun setExecutor(executor: Executor) {
            current = executor
        }

        @JvmStatic
        fun getExecutor(): Executor {
            return current ?: synchronized(this) {
                current ?: Executors.newCachedThreadPool().also { current = it }
            }
        }

        fun executor(): Executor = getExecutor()
    }
}
