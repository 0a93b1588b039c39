/*
 * Sends one insight_tech_sdk_init report per monitored SDK init call with its duration and Int
 * return code, and passes lastResult through.
 */
package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.model.insight.ISDKInitLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class SDKInitLogic : ISDKInitLogic {
    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        // Missing data or a return value that is not an Int is reported as -1 in the matching
        // field.
        val duration = data?.duration ?: -1L
        val initMethodReturn = data?.returnObject as? Int

        val report = BaseInsightReport("insight_tech_sdk_init")
        report.putLong("int1", duration)
        report.putInt("int2", initMethodReturn ?: -1)
        report.send()

        return lastResult
    }
}
