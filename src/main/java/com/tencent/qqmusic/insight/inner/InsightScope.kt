/*
 * A process-wide coroutine scope that starts work on the IO dispatcher or the main thread. Any
 * uncaught failure goes to a handler that logs it instead of crashing.
 */
package com.tencent.qqmusic.insight.inner

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

object InsightScope : CoroutineScope {

    /**
     * Each read builds a fresh SupervisorJob, so ioScope and uiScope each capture their own job
     * when they are created.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchIO", "launchIO failed", throwable)
    }

    /**
     * Declared after exceptionHandler, so the handler is already set when this scope is built.
     */
    val ioScope = this + Dispatchers.IO + exceptionHandler

    /**
     * Main.immediate runs the block at once, without redispatch, when the caller is already on the
     * main thread.
     */
    private val uiScope = this + Dispatchers.Main.immediate + exceptionHandler

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        return ioScope.launch {
            block()
        }
    }

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return uiScope.launch {
            block()
        }
    }

}
