/*
 * Holds process-wide thread helpers: one lazily built pool for call work, exposed both as a
 * Runnable executor and as a coroutine dispatcher, a Handler on the main Looper for UI work, and a
 * coroutine scope whose launch helpers pick the main or the call dispatcher. The pool, its
 * dispatcher and the handler are created only on first access.
 */
package com.alibaba.wow.oneservice.core.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object OneServiceThreadManager {

    private const val QUEUE_CAPACITY = 64

    private const val CALL_THREAD_NAME = "oneservice_call"

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * SupervisorJob keeps one failed child from cancelling the others; a launch that names no
     * dispatcher runs on Main.immediate.
     */
    private val scope: OneServiceCoroutineScope = OneServiceCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)


    /**
     * oneservice call thread pool
     */
    private val callExecutorStub by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Example with 4 CPUs: there are 4 core threads, and up to 64 further tasks wait in the
        // queue. Only when the queue is full are extra threads added, up to 9, and idle extras
        // stop after 8 seconds. Any task arriving while 9 are running and 64 are queued is
        // rejected with an exception.
        OneServiceThreadExecutorStub(
            OneServiceThreadPoolExecutor(
                CPU_COUNT,
                CPU_COUNT * 2 + 1,
                8L, TimeUnit.SECONDS,
                LinkedBlockingQueue(QUEUE_CAPACITY),
                OneServiceThreadFactory(CALL_THREAD_NAME)
            )
        )
    }

    val callDispatcher: ExecutorCoroutineDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        callExecutorStub.coroutineDispatcher
    }

    @JvmStatic
    val uiHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun preload() {

    }

    @JvmStatic
    fun isOneServiceThread(): Boolean {
        return callExecutorStub.isOneServiceThread();
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return (Looper.getMainLooper().thread == Thread.currentThread())
    }

    @JvmStatic
    fun executeInCallThread(runnable: Runnable) {
        callExecutorStub.execute(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delay: Long = 0) {
        // Dropping pending posts first leaves at most one scheduled run of this Runnable, whereas
        // runOnUiThread can queue several.
        uiHandler.removeCallbacks(runnable)
        uiHandler.postDelayed(runnable, delay)
    }

    /**
     * 在主线程执行：无延迟且已在主线程时立即执行，否则投递到主线程
     */
    @JvmStatic
    @JvmOverloads
    fun runOnUiThread(runnable: Runnable, delay: Long = 0) {
        if (delay <= 0 && isMainThread()) {
            runnable.run()
        } else {
            uiHandler.postDelayed(runnable, delay)
        }
    }

    fun cancelUiCallback(runnable: Runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    fun getCoroutineScope(): OneServiceCoroutineScope {
        return scope
    }

    class OneServiceCoroutineScope(coroutineContext: CoroutineContext) : CoroutineScope {

        private val context: CoroutineContext = coroutineContext

        override val coroutineContext: CoroutineContext
            get() = context

        fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job {
            return launch(Dispatchers.Main) { block() }
        }

        fun launchInCall(block: suspend CoroutineScope.() -> Unit): Job {
            return launch(OneServiceThreadManager.callDispatcher) { block() }
        }
    }

}
