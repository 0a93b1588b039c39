/*
 * Logs failed network calls and, for one error code, sends a report about them. `handleFunction`
 * skips calls with no data or no non-negative duration. It takes the command name from the
 * parameters, then handles either a `NetworkException` result or a JSON body whose `ret`/`sub_ret`
 * are non-zero. Both paths go through `printCoreMsg`, which writes an error-level line and sends
 * the extra report only for code 10200. The JSON path also dumps the whole body in chunks.
 */
package com.tencent.qqmusic.playerinsight.method

import com.google.gson.JsonObject
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.model.insight.INetworkClientRequestLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.playerinsight.util.NetworkErrorCodeUtil
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class NetworkClientRequestLogic : INetworkClientRequestLogic {

    companion object {
        private const val TAG = "Network-OpenApi"
    }

    /**
     * 打印请求失败的核心信息，错误码为 10200 时额外上报
     */
    private fun printCoreMsg(methodId: Long?, cmd: String, code: Int, errMsg: String? = "") {
        ConsolePrinter.printLog(
            TAG,
            StringBuilder()
                .append("请求失败！MethodID:[")
                .append(methodId)
                .append("], 错误信息：[")
                .append(NetworkErrorCodeUtil.describeError(code, cmd))
                .append(']')
                .append(if (errMsg.isNullOrBlank()) "" else ", 详细信息[$errMsg]")
                .toString(),
            InsightLevel.E
        )
        // Only code 10200 produces a report event; every other code is only logged.
        if (code == 10200) {
            reportOpiEvent(OpenApiReportData(cmd, code))
        }
    }

    private fun reportOpiEvent(data: OpenApiReportData) {
        BaseInsightReport("openapi-insight-request")
            .putString("str1", data.cmd)
            .putInt("str2", data.errCode)
            .send()
    }

    data class OpenApiReportData(
        val cmd: String,
        val errCode: Int,
    )

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        val duration = data?.duration
        /**
         * Null data returns null rather than passing `lastResult` through, unlike every later
         * exit.
         */
        if (data == null) return null
        /**
         * A missing duration counts as -1, so the call is ignored just like one with a negative
         * duration.
         */
        if ((duration ?: -1) < 0) return lastResult
        /**
         * The command name is read from index 5 only when index 1 is non-null; otherwise
         * `describeError` receives an empty command.
         */
        val cmdName = if (data.params?.get(1) != null) {
            data.params?.getOrNull(5)?.toString() ?: ""
        } else {
            ""
        }
        val result = data.returnObject
        if (result is NetworkException) {
            printCoreMsg(data.methodID, cmdName, result.errCode, result.msg)
            return lastResult
        }
        /**
         * Results that are neither a `NetworkException` nor a `JsonObject` are not inspected.
         */
        val resultJson = data.returnObject as? JsonObject ?: return lastResult
        /**
         * A missing `ret` or `sub_ret` defaults to -1, which counts as a failure below.
         */
        val ret = resultJson.get("ret")?.asInt ?: -1
        val subRet = resultJson.get("sub_ret")?.asInt ?: -1
        val errMsg = resultJson.get("msg")?.asString
        if (ret != 0 || subRet != 0) {
            // The code shown is `ret` unless it is 0, and then `sub_ret`: ret=0, sub_ret=1001
            // gives 1001; ret=5, sub_ret=7 gives 5.
            printCoreMsg(data.methodID, cmdName, if (ret == 0) subRet else ret, errMsg)
            // 数据较长， 考虑分段打印
            val content = resultJson.toString()
            // If `splitIntoChunks` returns null, no body is printed; only the core message above
            // is logged.
            val list = NetRequestPrinter.splitIntoChunks(content)
            list?.forEach { chunk ->
                ConsolePrinter.printLog(
                    "Network",
                    "request failed: $chunk",
                    InsightLevel.E,
                    false
                )
            }
        }
        return lastResult
    }
}
