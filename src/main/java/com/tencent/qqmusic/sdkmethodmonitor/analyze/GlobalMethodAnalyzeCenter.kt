/*
 * Entry point for analysing one monitored method call. It first runs the named handlers on the
 * calling thread. It then launches a coroutine on Dispatchers.Default, which takes a pooled chain
 * and walks the registered interceptors. The interceptors, the chain pool and the data pool are
 * created here and shared by every call.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.ChainRecycleInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.FunctionAnalyzeInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.MethodCallPrintInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object GlobalMethodAnalyzeCenter : CoroutineScope {

    /**
     * Returns the object itself, so callers can reach it through an instance property.
     */
    val instance: GlobalMethodAnalyzeCenter
        get() = this

    /**
     * Logs uncaught coroutine failures under the configured tag instead of letting them propagate.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(SdkMonitorManager.tag, "GlobalMethodAnalyzeCenter error", exception)
        }
    }

    /**
     * This same list is handed to the chain pool, so every chain walks these interceptors by
     * index.
     */
    private val interceptors = CopyOnWriteArrayList<MethodAnalyzeInterceptor>()

    /**
     * Each pool starts with 10 entries.
     */
    private const val poolSize = 10
    val chainPool: MethodAnalyzeChainPool = MethodAnalyzeChainPool(poolSize, interceptors)
    val dataPool: MethodAnalyzeDataPool = MethodAnalyzeDataPool(poolSize)
    /**
     * Registration order is run order: function analysis, then printing, then the recycle
     * interceptor.
     */
    init {
        interceptors.add(
            FunctionAnalyzeInterceptor(
                SdkMonitorManager.functionHandlers
            )
        )
        interceptors.add(MethodCallPrintInterceptor())
        interceptors.add(ChainRecycleInterceptor())
    }

    fun analyze(
        methodData: MethodCallData,
        args: Array<out String>?,
        asyncList: Array<out String>?
    ) {
        // Starts as null, so the first handler receives null as the previous result.
        var lastResult: Any? = null
        if (args != null && args.isNotEmpty()) {
            // Runs before the launch, so its result is captured and passed into the chain.
            lastResult = FunctionExecute.executeHandlers(args, methodData, lastResult)
        }
        scope.launch {
            val chain = chainPool.obtain(methodData, asyncList, lastResult)
            chain.proceed()
        }
    }

    /**
     * Reads coroutineContext once here, so every launch shares this SupervisorJob. A failing
     * analysis does not cancel the others.
     */
    private val scope = this + Dispatchers.Default + exceptionHandler

    /**
     * Each read builds a new SupervisorJob combined with the logging handler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler
}
