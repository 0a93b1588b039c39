/*
 * Runs suspend blocks on the IO or Main dispatcher, either as a Deferred started in the receiver
 * scope or by suspending the caller until the block returns. The Nullable and OrNull variants turn
 * a thrown failure into null. The resume helpers finish a CancellableContinuation only while it is
 * still active.
 */
@file:JvmName("CoroutineExtKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend inline fun <T> CoroutineScope.asyncIO(crossinline function: suspend CoroutineScope.() -> T) =
    async(Dispatchers.IO) {
        function()
    }

suspend inline fun <T> CoroutineScope.asyncIONullable(crossinline function: suspend CoroutineScope.() -> T) =
    async(Dispatchers.IO) {
        try {
            // Only Exception is caught, so an Error still fails the Deferred.
            function()
        } catch (exception: Exception) {
            null
        }
    }

suspend inline fun <T> CoroutineScope.asyncOrNull(crossinline function: suspend CoroutineScope.() -> T) =
    async {
        try {
            function()
        } catch (ignore: Throwable) {
            null
        }
    }

inline fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    // Skips the resume once the continuation was cancelled or already resumed, so a repeated
    // callback does not throw.
    if (isActive) {
        resume(value)
    }
}

inline fun <T> CancellableContinuation<T>.resumeFailureIfActive(e: Throwable) {
    if (isActive) {
        resumeWithException(e)
    }
}

suspend inline fun <T> withIO(crossinline function: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO){
        function()
    }
}

suspend inline fun <T> withMain(crossinline function: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main){
        function()
    }
}

suspend inline fun <T> withIONullable(crossinline function: suspend CoroutineScope.() -> T): T? {
    return withContext(Dispatchers.IO) {
        try {
            function()
        } catch (ignore: Throwable) {
            null
        }
    }
}
