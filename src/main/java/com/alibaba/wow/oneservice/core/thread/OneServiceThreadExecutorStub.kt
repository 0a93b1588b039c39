/*
 * Wraps a ThreadPoolExecutor so it can run plain Runnables and also back a coroutine dispatcher
 * that hands every coroutine block to the same pool. Submissions through execute first drop any
 * still-queued copy of the same Runnable. isOneServiceThread is true only when the pool's factory
 * is a OneServiceThreadFactory and the current thread's group name equals that factory's prefix.
 */
package com.alibaba.wow.oneservice.core.thread

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class OneServiceThreadExecutorStub(private val executorService: ThreadPoolExecutor) {

    /**
     * Built once on first access; close does nothing, so closing this dispatcher leaves the pool
     * running.
     */
    private val dispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : ExecutorCoroutineDispatcher() {

            override val executor: Executor
                get() = this@OneServiceThreadExecutorStub.getExecutor()

            override fun dispatch(context: CoroutineContext, block: Runnable) {
                this@OneServiceThreadExecutorStub.getExecutor().execute(block)
            }

            override fun close() = Unit

            override fun toString(): String = this@OneServiceThreadExecutorStub.getExecutor().toString()

        }
    }

    val coroutineDispatcher: ExecutorCoroutineDispatcher
        get() = dispatcher

    fun getExecutor(): ThreadPoolExecutor = executorService

    fun execute(runnable: Runnable) {
        // ThreadPoolExecutor.remove drops a copy that is queued and not yet started, so
        // resubmitting the same Runnable leaves one pending run; a copy already running is
        // unaffected.
        removeTask(runnable)
        this.executorService.execute(runnable)
    }

    fun isOneServiceThread(): Boolean {
        val threadFactory = this.executorService.threadFactory
        if (threadFactory is OneServiceThreadFactory) {
            val currentThread = Thread.currentThread()
            val threadGroupName = currentThread.threadGroup?.name ?: ""
            return threadGroupName == threadFactory.threadNamePrefix
        }
        return false
    }

    fun checkTag(tag: String) {
    }

    fun removeTask(runnable: Runnable) {
        this.executorService.remove(runnable)
    }

}
