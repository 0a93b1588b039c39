/*
 * Reusable cursor over the interceptor list for one method call. The pool fills it through setup.
 * Each proceed call hands control to the next interceptor, and release returns the chain and its
 * call data to the pools.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeChain(
    methodData: MethodCallData?,
    private val interceptors: CopyOnWriteArrayList<MethodAnalyzeInterceptor>
) {

    var methodData: MethodCallData? = methodData
        private set

    var asyncList: Array<out String>? = null
        private set

    var result: Any? = null
        private set

    /**
     * Position of the next interceptor; it is reset to 0 so a recycled chain starts from the
     * first.
     */
    private var index = 0

    /**
     * Also returns the call data to the data pool before clearing the reference.
     */
    fun reset() {
        GlobalMethodAnalyzeCenter.dataPool.recycle(methodData)
        index = 0
        methodData = null
        asyncList = null
        result = null
    }

    /**
     * Past the last interceptor this does nothing. An interceptor continues the chain only by
     * calling proceed again.
     */
    suspend fun proceed() {
        if (index < interceptors.size) {
            interceptors[index++].intercept(this)
        }
    }

    /**
     * Recycling calls reset, so the chain must not be used after this.
     */
    fun release() {
        GlobalMethodAnalyzeCenter.chainPool.recycle(this)
    }

    fun setup(result: Any?, methodData: MethodCallData?, asyncList: Array<out String>?) {
        this.methodData = methodData
        this.asyncList = asyncList
        this.result = result
    }
}
