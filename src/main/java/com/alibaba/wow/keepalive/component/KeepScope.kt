/*
 * Starts fire-and-forget coroutines on GlobalScope that share one handler, which logs an uncaught
 * exception's message instead of passing it on. launchInScope runs the block once, while
 * launchContinuouslyInScope calls it again and again until the coroutine is cancelled.
 */
package com.alibaba.wow.keepalive.component

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object KeepScope {

    private const val TAG = "KeepScope"

    private val exceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            KeepLog.logError(TAG, "coroutine error: ${exception.message}")
        }
    }

    fun launchInScope(block: suspend () -> Unit) {
        GlobalScope.launch(exceptionHandler) { block() }
    }

    fun launchContinuouslyInScope(block: suspend () -> Unit) {
        GlobalScope.launch(exceptionHandler) {
            // Any exception thrown by block ends this loop for good, because it fails the
            // coroutine.
            while (isActive) {
                block()
            }
        }
    }
}
