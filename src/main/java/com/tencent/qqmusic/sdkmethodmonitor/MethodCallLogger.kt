/*
 * Sends method events into GlobalMethodAnalyzeCenter. Each call takes a record from its dataPool,
 * fills it with status, class, method, params, result, duration, current thread id, call time and
 * method ID, then passes it to analyze. Any Throwable raised inside is caught and printed instead
 * of reaching the instrumented caller. @Keep keeps code shrinking from removing or renaming the
 * object, and @JvmStatic lets Java call the methods statically.
 */
package com.tencent.qqmusic.sdkmethodmonitor

import androidx.annotation.Keep
import com.tencent.qqmusic.sdkmethodmonitor.analyze.GlobalMethodAnalyzeCenter

@Keep
object MethodCallLogger {
    private const val TAG = "MethodCallLogger"

    /**
     * Synchronized on the object, so exception records are built and analyzed one at a time. They
     * carry status 1, the exception as the result, and -1 for duration, call time and method ID.
     */
    @JvmStatic
    @Synchronized
    fun logException(exception: Throwable?, className: String?, methodName: String?) {
        try {
            val analyzeCenter = GlobalMethodAnalyzeCenter.instance
            val result = analyzeCenter.dataPool
                .obtain(
                    1,  // status
                    className,  // className
                    methodName,  // methodName
                    null,  // params
                    exception,  // result
                    -1L,  // duration
                    Thread.currentThread().id,  // threadId
                    -1L,  // callTime
                    -1L // methodID
                )
            // No sync or async class arrays are passed for exceptions.
            analyzeCenter.analyze(result, null, null)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    @JvmStatic
    fun logMethodEntry(
        returnObject: Any?,
        className: String?,
        methodName: String?,
        params: Array<Any?>? = null,
        duration: Long,
        callTime: Long,
        methodID: Long,
        syncClazz: Array<String>?,
        asyncClazz: Array<String>?
    ) {
        try {
            val analyzeCenter = GlobalMethodAnalyzeCenter.instance
            val result = analyzeCenter.dataPool
                .obtain(
                    0, className, methodName,
                    params, returnObject, duration, Thread.currentThread().id, callTime, methodID
                )
            // Records use status 0, and the syncClazz and asyncClazz arrays reach analyze
            // unchanged.
            analyzeCenter.analyze(result, syncClazz, asyncClazz)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    @JvmStatic
    fun logMethodExit(
        returnObject: Any?,
        className: String?,
        methodName: String?,
        params: Array<Any?>? = null,
        duration: Long,
        callTime: Long,
        methodID: Long,
        syncClazz: Array<String>?,
        asyncClazz: Array<String>?
    ) {
        try {
            val analyzeCenter = GlobalMethodAnalyzeCenter.instance
            val result = analyzeCenter.dataPool
                .obtain(
                    0, className, methodName,
                    params, returnObject, duration, Thread.currentThread().id, callTime, methodID
                )
            analyzeCenter.analyze(result, syncClazz, asyncClazz)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
