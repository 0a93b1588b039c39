/*
 * Bridges Runnable-based callers and coroutine callers to three scopes: an IO scope, a main-thread
 * scope, and an optional play-song scope built on an executor set at runtime. runOnBackground and
 * runOnPlaySupport wrap a Runnable in a coroutine. postDelayedOnBackground does not use coroutines
 * and posts straight to the shared background handler thread. Every scope carries
 * exceptionHandler, so an uncaught failure in a launched coroutine is logged.
 */
package com.tencent.qqmusicsdk.threadcache

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

/**
 * 用于播放场景下coroutine的调用，协程和线程之间的桥梁
 * */
object PlayerScope : CoroutineScope {

    private const val TAG = "PlayerScope"

    /**
     * The getter builds a new SupervisorJob on each read, so ioScope, uiScope and playSongScope
     * each get their own parent job and do not cancel one another.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    private var playSongScope: CoroutineScope? = null

    private val exceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            MLog.errorThrowable(TAG, "CoroutineExceptionHandler failed", exception)
        }

    @JvmStatic
    fun runOnBackground(runnable: Runnable?) {
        launchIO {
            runnable?.run()
        }
    }

    @JvmStatic
    fun postDelayedOnBackground(runnable: Runnable?, delayMillis: Long) {
        HandlerThreadFactory.getThread("BackGround_HandlerThread").postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun runOnPlaySupport(runnable: Runnable?) {
        launchPlaySupport {
            runnable?.run()
        }
    }

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        return ioScope.launch(block = block)
    }

    fun launchPlaySupport(block: suspend CoroutineScope.() -> Unit): Job {
        // Falls back to ioScope, and logs a warning, whenever no executor has been set.
        return playSongScope?.launch(block = block) ?: launchIO(block).also {
            MLog.warn(TAG, "launchPlaySupport use io scope")
        }
    }

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return uiScope.launch(block = block)
    }

    /**
     * 设置后 launchPlaySupport 会在该执行器上运行，未设置时退回到 IO 作用域
     * */
    var playSongExecutor: Executor? = null
        set(executor) {
            executor?.let {
                // The new scope takes a fresh SupervisorJob and the exception handler from
                // coroutineContext, and uses the executor as its dispatcher.
                playSongScope = this + executor.asCoroutineDispatcher()
                MLog.info(TAG, "playSongExecutor set done")
            }
            field = executor
        }

    /**
     * Must stay below exceptionHandler, because building this scope reads the coroutineContext
     * getter, which would see exceptionHandler as null if it had not been initialised yet.
     */
    private val ioScope: CoroutineScope =
        this + Dispatchers.IO + exceptionHandler

    private val uiScope: CoroutineScope =
        this + Dispatchers.Main.immediate + exceptionHandler
}
