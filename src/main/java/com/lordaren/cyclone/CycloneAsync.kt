/*
 * Gives out named PriorityThreadPool instances (bg, io, req, rs, resp, single, ui) and hands work
 * to the main thread. Each getter builds its pool on the first call and caches it in the matching
 * field. Later calls return that same instance. A setter called before the first get means the
 * getter returns the injected pool and never builds its own. Every pool this class builds gets the
 * shared uncaughtHandler. That handler sends exceptions thrown on pool threads to
 * Cyclone.monitor.exceptionMonitors.
 */
package com.lordaren.cyclone

import android.os.Handler
import android.os.Looper
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import com.lordaren.cyclone.builder.monitor.ExceptionMonitor
import kotlin.jvm.JvmField

class CycloneAsync {

    private var rsPool: PriorityThreadPool? = null

    private var uiPool: PriorityThreadPool? = null

    private var reqPool: PriorityThreadPool? = null

    private var respPool: PriorityThreadPool? = null

    private var bgPool: PriorityThreadPool? = null

    private var ioPool: PriorityThreadPool? = null

    private var singlePool: PriorityThreadPool? = null


    /**
     * Maps an integer level onto a pool priority, with higher numbers meaning higher priority. For
     * example, 4 gives UI and 1 gives LOW. Any value outside 1 to 4, such as 0 or 7, falls back to
     * NORMAL.
     */
    fun toPriority(priority: Int): PriorityThreadPool.Priority {
        return when (priority) {
            4 -> PriorityThreadPool.Priority.UI
            3 -> PriorityThreadPool.Priority.HIGH
            2 -> PriorityThreadPool.Priority.NORMAL
            1 -> PriorityThreadPool.Priority.LOW
            else -> PriorityThreadPool.Priority.NORMAL
        }
    }


    /**
     * Called on the main thread, the runnable runs inline and has finished before this returns.
     * From any other thread it is only queued on the main looper and runs later.
     */
    fun runOnMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    // ===========================
    // Pools
    // ===========================

    fun getBgPool(): PriorityThreadPool =
        bgPool ?: PriorityThreadPool("cyclone-bg", 4, 10, true, uncaughtHandler)
            .also { bgPool = it }

    fun getIoPool(): PriorityThreadPool =
        ioPool ?: PriorityThreadPool("cyclone-io", 4, 10, true, uncaughtHandler)
            .also { ioPool = it }

    fun getReqPool(): PriorityThreadPool =
        reqPool ?: PriorityThreadPool("cyclone-req", 4, 0, true, uncaughtHandler)
            .also { reqPool = it }

    fun getRsPool(): PriorityThreadPool =
        rsPool ?: PriorityThreadPool("cyclone-rs", 4, 0, true, uncaughtHandler)
            .also { rsPool = it }

    fun getRespPool(): PriorityThreadPool =
        respPool ?: PriorityThreadPool("cyclone-resp", 4, 0, true, uncaughtHandler)
            .also { respPool = it }

    fun getSinglePool(): PriorityThreadPool =
        singlePool ?: PriorityThreadPool("cyclone-single", 1, 10, true, uncaughtHandler)
            .also { singlePool = it }

    fun getUiPool(): PriorityThreadPool =
        uiPool ?: PriorityThreadPool("cyclone-ui", 20, -2, true, uncaughtHandler)
            .also { uiPool = it }


    // ===========================
    // Setters
    // ===========================

    fun setBgPool(p: PriorityThreadPool) { bgPool = p }

    fun setIoPool(p: PriorityThreadPool) { ioPool = p }

    fun setReqPool(p: PriorityThreadPool) { reqPool = p }

    fun setRsPool(p: PriorityThreadPool) { rsPool = p }

    fun setRespPool(p: PriorityThreadPool) { respPool = p }

    fun setSinglePool(p: PriorityThreadPool) { singlePool = p }

    fun setUiPool(p: PriorityThreadPool) { uiPool = p }

    companion object {
        /**
         * Bound to the main looper once, when the class loads, and shared by every instance for
         * runOnMain.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        // 线程池中未捕获的异常转给异常监控
        @JvmField
        val uncaughtHandler: Thread.UncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { t, e ->
                reportUncaught(t, e)
            }

        /**
         * Passes a callback to the monitor collection's dispatch. For each ExceptionMonitor it
         * receives, the callback forwards the failing thread and throwable.
         */
        private fun reportUncaught(t: Thread, e: Throwable) {
            Cyclone.monitor.exceptionMonitors.dispatch {
                reportToMonitor(t, e, it)
            }
        }

        private fun reportToMonitor(t: Thread, e: Throwable, monitor: ExceptionMonitor) {
            monitor.onUncaughtException(t, e)
        }
    }


}
