/*
 * Prints every completed setter-style call, whether it succeeded or failed. The output holds the
 * method name, its first parameter and the call time. A non-zero return adds the code and the tip
 * from the inherited `getPlayFunctionCodeTip`; zero prints a success line.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class PlaySetAnalyzeLogic : PlayReturnCodeAnalyzeLogic(), IPlaySetAnalyzeLogic {
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        data ?: return lastResult
        if ((data.duration ?: -1) < 0) return lastResult
        // The return object must be an `Int` here: the hard cast throws for anything else,
        // including null, unlike the parent's parsing.
        val code = data.returnObject as Int
        // No newline separates the method name from the parameter, so both appear on the first
        // printed line.
        with(StringBuilder("方法 ${data.methodName}")) {
            append("       参数:${data.params?.getOrNull(0)}")
            append("\n")
            append("       调用时间:${NetRequestPrinter.DateUtils.formatTime(data.callTime)}" + "\n")
            if (code != 0) {
                append(
                    "       执行结果为 ${code} \n" +
                            "结果解析及建议\n        ${getPlayFunctionCodeTip(data)}"
                )
            } else {
                append("       执行成功 \n")
            }
            ConsolePrinter.printI(msg = "${toString()}")
        }
        return lastResult
    }

}
