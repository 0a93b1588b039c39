/*
 * Logs every player error call at error level as an insight problem and sends a "play-error"
 * report. The report carries the integer code, the string code parsed to an int, and a soft/hard
 * tag. The tag is "soft_play" only when the integer code is 4.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IPlayErrorLogic

class PlayErrorLogic : IPlayErrorLogic {
    
    companion object {
        private const val TAG = "PlayErrorLogic"
        private const val SOFT_PLAY = "soft_play"
        private const val HARD_PLAY = "hard_play"
    }

    private fun isSoftError(err: Int): Boolean {
        return err == 4
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // A missing or non-`Int` first parameter becomes 0, which is classed as "hard_play".
        val errCode = data?.params?.get(0) as? Int ?: 0
        val errCodeStr = data?.params?.get(1) as? String
        // A null or non-numeric string becomes 0 in both the log and the report, e.g. "abc" gives
        // 0; the log still shows the raw string.
        val errCodeInt = errCodeStr?.toIntOrNull() ?: 0
        val tag = if (isSoftError(errCode)) {
            SOFT_PLAY
        } else {
            HARD_PLAY
        }
        ConsolePrinter.printLog(
            TAG,
            "errCodeStr = $errCodeStr" + ", errCode = $errCodeInt",
            InsightLevel.E,
            insightProblem = true,
            insightTag = TAG
        )
        // The report is sent at warning level even though the log line above uses error level.
        BaseInsightReport("play-error", level = InsightLevel.W)
            .putInt("int1", errCode)
            .putInt("int2", errCodeInt)
            .putString("str1", tag)
            .send()
        return lastResult
    }

}
