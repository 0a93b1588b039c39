/*
 * Sends a "mixing-audio" report at level W with the caller's first parameter as the source, and
 * prints the same at level E.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IMixingAudioLogic

class MixingAudioLogic : IMixingAudioLogic {

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // from is null when data or params is null, or when the first parameter isn't a String;
        // the report is still sent.
        val from = data?.params?.get(0) as? String
        BaseInsightReport("mixing-audio", level = InsightLevel.W)
            .putString("str1", from)
            .send()
        ConsolePrinter.print("MixingAudioLogic", "mixing-audio from = $from", InsightLevel.E)
        return lastResult
    }

}
