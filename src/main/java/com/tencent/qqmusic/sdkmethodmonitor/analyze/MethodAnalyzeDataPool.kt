/*
 * Pool of reusable MethodCallData objects. They are created blank, filled field by field in obtain
 * and cleared in recycle. Both methods are synchronized on the pool, so the size check and removal
 * in obtain cannot interleave with another thread's add. The pool is not capped: recycle appends
 * every object it receives.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeDataPool(private val size : Int) {

    private val dataList = CopyOnWriteArrayList<MethodCallData>()

    /**
     * A blank record: type 0 and every other field null.
     */
    private fun createData() : MethodCallData {
        return MethodCallData(
            0,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }

    init {
        repeat(size) {
            dataList.add(
                createData()
            )
        }
    }

    @Synchronized
    fun obtain(
        dataType: Int,
        className: String?,
        methodName: String?,
        params: Array<Any?>?,
        returnObject: Any?,
        duration: Long?,
        threadId: Long?,
        callTime: Long?,
        methodID: Long,
    ): MethodCallData {
        // The same top-up rule as the chain pool keeps at least one entry available before
        // removeAt(0).
        if (dataList.size < 3) {
            dataList.add(
                createData()
            )
        }
        // Every field is overwritten, so no value from a previous call survives in a reused
        // object.
        return dataList.removeAt(0).also {
            it.dataType = dataType
            it.className = className
            it.methodName = methodName
            it.params = params
            it.returnObject = returnObject
            it.duration = duration
            it.threadId = threadId
            it.callTime = callTime
            it.methodID = methodID
        }
    }

    @Synchronized
    fun recycle(data: MethodCallData?) {
        // A null argument is ignored. dataType is not cleared, but obtain overwrites it.
        if (data != null){
            data.callTime = null
            data.threadId = null
            data.duration = null
            data.returnObject = null
            data.params = null
            data.methodName = null
            data.className = null
            data.methodID = null
            dataList.add(data)
        }
    }
}
