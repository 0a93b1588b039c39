/*
 * Provides a process-wide coroutine scope and three derived scopes bound to the IO, main and
 * default dispatchers. All three share one exception handler that logs uncaught failures to QLog
 * and ConsolePrinter. Callers go through launchIO, launchUI, launchBG or doOnBackground, which
 * start a coroutine in the matching scope and run the block with that coroutine as its receiver.
 * Because each scope holds a SupervisorJob, a failed coroutine is logged but does not cancel its
 * siblings.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.util.Log
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

object AppScope : CoroutineScope {

    /**
     * This handler catches failures from all three scopes, so the launchIO tag also appears for
     * coroutines started by launchUI or launchBG.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        QLog.logWarn("launchIO", "launchIO failed", throwable)
        ConsolePrinter.print(cause = Log.getStackTraceString(throwable))
        ConsolePrinter.printLog(prefix = "AppScope", cause = Log.getStackTraceString(throwable), level = InsightLevel.E)
    }

    private val ioScope = this + Dispatchers.IO + exceptionHandler

    /**
     * Main.immediate runs the block at once when the caller is already on the main thread, instead
     * of posting it.
     */
    private val mainScope = this + Dispatchers.Main.immediate + exceptionHandler

    private val defaultScope = this + Dispatchers.Default + exceptionHandler

    @JvmStatic
    fun doOnBackground(runnable: Runnable?) {
        // A null runnable still launches a coroutine, which then does nothing.
        launchIO {
            runnable?.run()
        }
    }

    /** The app's package and the name of this process, for Global.init. */
    fun getAppConfig(): Map<String, String> {
        val app = UtilContext.getApp()
        return mapOf("packageName" to app.packageName, "processName" to ProcessUtil.getCachedProcessName(app).orEmpty())
    }

    fun getIoScope(): CoroutineScope {
        return ioScope
    }

    fun launchBG(block: suspend CoroutineScope.() -> Unit) = defaultScope.launch(block = {
        block.invoke(this)
    })

    fun launchBackground(block: suspend CoroutineScope.() -> Unit) = launchBG(block)

    fun launchIO(block: suspend CoroutineScope.() -> Unit) = ioScope.launch(block = {
        block.invoke(this)
    })

    fun launchUI(block: suspend CoroutineScope.() -> Unit) = mainScope.launch(block = {
        block.invoke(this)
    })

    // Each access yields a fresh SupervisorJob, so every derived scope gets its own job.
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

}
