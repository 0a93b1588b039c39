/*
 * Reports the outcome of loading a native library. The parameters are read in order as success
 * flag, library name, retry count and error message. A failure is also logged at error level as an
 * insight problem. The report level follows the outcome: info on success, error on failure.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic

class PlaybackSoLoaderLogic : IPlaybackSoLoaderLogic {

    companion object {
        private const val TAG = "PlaybackSoLoaderLogic"
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // Anything other than a literal `true` counts as a failure.
        val success = (data?.params?.get(0) as? Boolean) == true
        val soName = data?.params?.get(1) as? String ?: ""
        // A missing or non-`Int` retry count is reported as -1.
        val retryCount = data?.params?.get(2) as? Int ?: -1
        val errorMsg = data?.params?.get(3) as? String ?: ""

        // In the failure branch, `also` writes the error log as a side effect while the `Pair` is
        // built; the success branch logs nothing.
        val (result, level) = if (success) {
            "success" to InsightLevel.I
        } else {
            "fail" to InsightLevel.E.also { level ->
                ConsolePrinter.printLog(
                    TAG,
                    errorMsg,
                    level,
                    insightProblem = true,
                    insightTag = "PlaybackSoLoadFail",
                )
            }
        }

        BaseInsightReport("so-loader-insight", level = level)
            .putString("str1", soName)
            .putString("str2", result)
            .putString("str3", errorMsg)
            .putInt("int1", retryCount)
            .send()

        return lastResult
    }
}
