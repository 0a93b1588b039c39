/*
 * Reports whether the AC-4 Dolby path was chosen: the first monitored param becomes 1 for true, 0
 * otherwise, and is printed and sent as int1.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.model.insight.IDolbyTypeCheckLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class DolbyTypeCheckLogic : IDolbyTypeCheckLogic {

    override fun handleFunction(data: MethodCallData?, lastReturnParam: Any?): Any? {
        val useAc4 = data?.params?.get(0) as? Boolean
        // A missing or non-Boolean param gives the same 0 as false, so the report cannot tell them
        // apart.
        val value = useAc4?.let { if (useAc4) 1 else 0 } ?: 0
        ConsolePrinter.print(TAG, "useAc4 = ${value != 0}", InsightLevel.E, true, TAG)
        BaseInsightReport(
            "dolby_type_check",
            level = InsightLevel.W
        ).apply {
            putInt("int1", value)
        }.send()
        return lastReturnParam
    }

    companion object {
        private const val TAG = "DolbyTypeCheckLogic"
    }
}
