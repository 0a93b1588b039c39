/*
 * Warns when a whitelisted class/method is called again within 50 ms of its previous call. It
 * keeps the last call time per key in a concurrent map and reports the interval.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.ConcurrentHashMap

class FunctionCallIntervalTimeLogic : IFunctionHandleLogic {

    private val map = ConcurrentHashMap<String, Long>()
    private val whitList = mutableListOf<String>().also {
        it.add("")
    }

    override fun handleFunction(data: MethodCallData?, lastReturnParam: Any?): Any? {
        if (data == null) {
            return lastReturnParam
        }
        val key = "${data.className}/${data.methodName}"
        if (whitList.contains(key)) {
            // The first sighting of a key stores the wall-clock time, so that first interval is
            // measured against now rather than against an earlier call.
            val currentTime = map.getOrPut(key) { System.currentTimeMillis() }
            val callTime = data.callTime ?: 0L
            //间隔少于50ms报错
            if (callTime - currentTime in (1..50)) {
                ConsolePrinter.log(
                    message = "${data.className}/${data.methodName} ${callTime - currentTime} 调用太频繁了，请降低调用频率"
                )
                BaseInsightReport(
                    "insight_tech_function_call_warning"
                ).apply {
                    putString("str1", data.methodName)
                    putLong("int1", callTime - currentTime)
                }.send()
            }
            // The stored time is always updated, whether or not a warning was raised, so the next
            // interval is measured from this call.
            map[key] = data.callTime ?: 0L
        }
        return lastReturnParam
    }
}
