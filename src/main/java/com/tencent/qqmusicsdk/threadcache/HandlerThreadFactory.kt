/*
 * Hands out one started TaskHandlerThread per type name. A thread is created on first request, or
 * again when the cached one has died, so callers that use the same name post work onto a shared
 * thread. The name constants are the keys used for this, and PlayerScope uses the background name.
 */
package com.tencent.qqmusicsdk.threadcache

import com.tencent.qqmusic.openapisdk.core.thread.handler.TaskHandlerThread

object HandlerThreadFactory {

    const val BACKGROUND_THREAD_NAME = "BackGround_HandlerThread"

    const val NORMAL_THREAD_NAME = "Normal_HandlerThread"

    const val REALTIME_THREAD_NAME = "RealTime_HandlerThread"

    const val BUSINESS_THREAD_NAME = "Business_HandlerThread"

    const val PLAY_THREAD_NAME = "Play_HandlerThread"

    const val DATA_REPORT_THREAD_NAME = "DataReport_HandlerThread"

    const val THUMBPLAYER_ASYNC_THREAD_NAME = "thumbplayer-async-HandlerThread"

    const val QUICK_LISTEN_THREAD_NAME = "QuickListen_HandlerThread"

    /**
     * One thread per type name. Lookup and insert run under getThread's lock.
     */
    private val threadCache = HashMap<String, TaskHandlerThread>()

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun getThread(type: String, isDaemon: Boolean = false): TaskHandlerThread {
        // A cached thread that is no longer alive counts as missing and is replaced. isDaemon is
        // applied only when a thread is created, so a later call with a different flag gets the
        // existing thread unchanged.
        return when (val thread = threadCache[type]?.takeIf { it.isAlive }) {
            null -> {
                val handlerThread = TaskHandlerThread(type, -1)
                // The daemon flag has to be set before start(), because Thread rejects the change
                // once the thread is running.
                handlerThread.isDaemon = isDaemon
                handlerThread.start()
                threadCache[type] = handlerThread
                handlerThread
            }
            else -> thread
        }
    }

    @JvmStatic
    fun isThreadAlive(type: String): Boolean {
        return threadCache[type]?.isAlive ?: false
    }
}
