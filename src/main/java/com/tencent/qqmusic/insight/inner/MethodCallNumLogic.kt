/*
 * Keeps two per-method tallies keyed by "class/method": how many times each method was called, and
 * how many of its value-returning calls were judged unsuccessful. Both tallies are concurrent maps
 * of atomic counters. This lets handleFunction be called from many threads without losing counts.
 * Like other handlers, it returns lastResult unchanged.
 */
package com.tencent.qqmusic.insight.inner

import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class MethodCallNumLogic : IFunctionHandleLogic {

    private val calNum: ConcurrentHashMap<String, AtomicLong> = ConcurrentHashMap()
    private val callResult: ConcurrentHashMap<String, AtomicLong> = ConcurrentHashMap()

    /**
     * A counter is created only when the key is missing. If another thread inserts one first,
     * putIfAbsent returns that counter and this call uses it, so no increment is lost.
     */
    private fun addCallNum(key: String) {
        var count = calNum[key]
        if (null == count) {
            count = AtomicLong(0)
            val previous: AtomicLong? = calNum.putIfAbsent(key, count)
            count = previous ?: count
        }
        count.incrementAndGet()
    }

    /**
     * Only failures are counted here, so a method that always succeeds never gets an entry in this
     * map.
     */
    private fun callResult(key: String, data: MethodCallData) {
        if (!isSuccess(data)) {
            var count = callResult[key]
            if (null == count) {
                count = AtomicLong(0)
                val previous: AtomicLong? = callResult.putIfAbsent(key, count)
                count = previous ?: count
            }
            count.incrementAndGet()
        }
    }

    private fun isSuccess(data: MethodCallData?): Boolean {
        if (null == data) {
            return false
        }
        val returnValue = data.returnObject
        // A configured rule decides first; otherwise judge by the return value's type
        val handleResult = SDKInsight.instance.config.monitorRule().judgeSuccess(data)
        if (null != handleResult) {
            return handleResult
        }
        if (null != returnValue) {
            val clz: Class<*> = returnValue.javaClass
            // Only the exact Throwable class matches here, but any subclass also ends at the final
            // false.
            if (clz == Throwable::class.java) {
                return false
            }
            if (clz == Int::class.javaObjectType || clz == Long::class.javaObjectType) {
                // A boxed Int matches only 0 and a Long only 0L, so 0 means success and -1 or 5
                // means failure.
                return returnValue == 0 || returnValue == 0L
            }
            if (clz == Boolean::class.javaObjectType) {
                return returnValue == true
            }
            if (clz == String::class.java) {
                return true
            }
        }
        return false
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // With null data the key is "null/null", and that call is still counted.
        val key = "${data?.className}/${data?.methodName}"
        addCallNum(key)
        // Void methods and calls with dataType 1 add to the call count but are never judged for
        // success.
        if (null != data && data.returnObject != VoidReturn.instance && data.dataType != 1) {
            callResult(key, data)
        }
        return lastResult
    }
}
