/*
 * Reports failures of a monitored logging call: when the call returns a Pair whose second element
 * is a Throwable, it sends the stack trace and the first element's class name, logs the error and
 * prints a console hint. It returns null every time, so lastResult is not passed on.
 */
package com.tencent.qqmusic.playerinsight.method.inner

import android.util.Log
import android.util.Pair
import com.tencent.qqmusic.innovation.common.logging.IMLogAnalyzeLogic
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class MLogAnalyzeLogic : IMLogAnalyzeLogic {
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // Null data or a return value that is not a Pair skips all output.
        val exceptionPair = data?.returnObject as? Pair<*, *>
        val exception = exceptionPair?.second as? Throwable
        if (exception != null) {
            val report = BaseInsightReport("insight_tech_mlog")
            report.putString("str1", Log.getStackTraceString(exception))
            report.putString("str2", exceptionPair?.first?.javaClass?.name)
            report.send()
            ConsolePrinter.printLog("MLogAnalyzeLogic", "exception $exception", InsightLevel.E, false)
            ConsolePrinter.printHint(msg = "日志系统异常，已使用降级版本，可能出现信息缺失情况，请检查是否使用了xlog与内部xlog冲突")
        }
        return null
    }
}
