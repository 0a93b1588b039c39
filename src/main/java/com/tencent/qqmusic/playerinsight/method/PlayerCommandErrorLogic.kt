/*
 * Sends a warning-level report only when the failed player command is "pause", with the command's
 * result code as "int1". Other commands pass through unreported, and `lastResult` is always
 * returned.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class PlayerCommandErrorLogic : IPlayerCommandErrorLogic {
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // A missing or non-`Int` result is reported as 0.
        val nResult = data?.params?.get(0) as? Int ?: 0
        val commandName = data?.params?.get(1) as? String ?: ""
        // Each command that should be reported needs its own branch here; names with no branch are
        // ignored.
        when (commandName) {
            "pause" -> {
                BaseInsightReport("pause-error", level = InsightLevel.W)
                    .putInt("int1", nResult)
                    .send()
            }
        }
        return lastResult
    }

}
