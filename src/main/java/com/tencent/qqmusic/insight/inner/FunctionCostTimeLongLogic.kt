/*
 * Logs a warning for any monitored method call whose duration exceeds the configured cost-time
 * threshold, unless its "class/method" key is on the ignore list. It never changes the handler
 * chain's value: every path returns lastResult unchanged.
 */
package com.tencent.qqmusic.insight.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class FunctionCostTimeLongLogic : IFunctionHandleLogic {

    /**
     * Read from the monitor rule once, on first use, so later changes to the ignore list are not
     * seen.
     */
    private val ignoreList by lazy {
        SDKInsight.instance.config.monitorRule().ignoreMethods()
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        if (null == data) {
            return lastResult
        }
        if (ignoreList.contains("${data.className}/${data.methodName}")) {
            return lastResult
        }
        // A missing duration becomes -1, so it only triggers a log when the threshold is below -1.
        if ((data.duration ?: -1L) > SDKInsight.instance.config.costTimeThreshold()) {
            ConsolePrinter.printLog(
                "CostTime",
                "${data.className}/${data.methodName} cost time: ${data.duration}",
                InsightLevel.W,
                false
            )
        }
        return lastResult
    }
}
