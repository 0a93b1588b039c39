/*
 * Turns callback-based MtopCall requests into suspending calls. Each variant enqueues the call and
 * resumes with the success result. On failure it throws a NetworkException built from the
 * failure's code and message. If the coroutine is cancelled, the call is aborted. The Call
 * overloads handle only MtopCall instances and throw RuntimeException for any other Call type.
 */
package com.alibaba.wow.kotlin_extension.network

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.MtopCall

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Public copy of awaitMtopCall, with the same enqueue, failure and abort behaviour.
 */
suspend fun <T> MtopCall<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            abort()
        }
        enqueue(object : Callback<T> {
            override fun onSuccess(result: T) {
                continuation.resume(result)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                continuation.resumeWithException(NetworkException(errorCode, errorMessage))
            }

        })
    }
}

// Wraps the outcome of the call, failures included, in a Result.
suspend fun <T> MtopCall<T>.awaitMtopCatching(): Result<T> = kotlin.runCatching { awaitMtopCall() }

// Waits for the result; a failure throws NetworkException and cancelling the coroutine aborts the call.
suspend fun <T> MtopCall<T>.awaitSafely(): T = awaitMtopCall()

private suspend fun <T> MtopCall<T>.awaitMtopCall(): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation {
        abort()
    }
    enqueue(object : Callback<T> {
        override fun onSuccess(result: T) {
            continuation.resume(result)
        }

        override fun onFailure(errorCode: String?, errorMessage: String?) {
            continuation.resumeWithException(NetworkException(errorCode, errorMessage))
        }

    })
}

/**
 * For Java callers this declares NetworkException as a checked exception. Non-MtopCall inputs
 * still fail with an unchecked RuntimeException.
 */
@Throws(NetworkException::class)
suspend fun <T> Call<T>.awaitCall(): T {
    if (this is MtopCall) {
        return this.awaitMtopCall()
    }
    throw RuntimeException("not support yet")
}

suspend fun <T> Call<T>.awaitCallCatching(): Result<T> {
    if (this is MtopCall) {
        return kotlin.runCatching { awaitMtopCall() }
    }
    // This throw sits outside runCatching, so callers get the exception itself, not a failed
    // Result.
    throw RuntimeException("not support yet")
}
