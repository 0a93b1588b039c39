/*
 * Runs audio work on a single background HandlerThread named "AudioPlay" and wraps publisher
 * lambdas in ResultObservable so they run on the main thread, on a non-main thread, or inline,
 * chosen by the DISPATCH constants. All post and cancel methods share one Handler, so tokens and
 * runnables passed to the cancel methods refer to work queued through this object.
 */
package com.alibaba.wow.audioplay.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.alibaba.wow.baseutil.utils.MainTaskHandler

object AudioThread {
    const val DISPATCH_MAIN = 1
    const val DISPATCH_IO = 2

    private val handlerThread = HandlerThread("AudioPlay")
    /**
     * The thread starts only on the handler's first access. Before any post, the thread has not
     * been started.
     */
    private val handler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    private fun <T> observeOnIOThread(publisher: ((Result<T>) -> Unit) -> Unit): ResultObservable<T> {
        return ResultObservable.create<T> { observable ->
            if (Looper.getMainLooper() != Looper.myLooper()) {
                publisher(observable)
            } else {
                post {
                    publisher(observable)
                }
            }
        }
    }

    private fun <T> observeOnMainThread(publisher: ((Result<T>) -> Unit) -> Unit): ResultObservable<T> {
        return ResultObservable.create {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                publisher(it)
            } else {
                MainTaskHandler.post { publisher(it) }
            }
        }
    }

    fun cancelCallbacks(token: Any) {
        runCatching {
            handler.removeCallbacksAndMessages(token)
        }
    }

    /**
     * Any dispatcher value other than the two constants runs the publisher inside the create block
     * with no thread switch.
     */
    fun <T> observe(dispatcher: Int, publisher: ((Result<T>) -> Unit) -> Unit): ResultObservable<T> {
        return when (dispatcher) {
            DISPATCH_MAIN -> observeOnMainThread(publisher)
            DISPATCH_IO -> observeOnIOThread(publisher)
            else -> ResultObservable.create {
                publisher(it)
            }
        }
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * Clears every pending callback and message tagged with this token before posting. As a
     * result, only the most recent runnable for a token stays scheduled. Any exception is
     * swallowed by runCatching, and in that case the runnable may not be posted.
     */
    fun postDelayedWithToken(delayMillis: Long, token: Any, runnable: Runnable) {
        runCatching {
            handler.removeCallbacksAndMessages(token)
            handler.postDelayed(runnable, token, delayMillis)
        }
    }

    fun postDelayed(delayMillis: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        runCatching {
            handler.removeCallbacks(runnable)
        }
    }
}
