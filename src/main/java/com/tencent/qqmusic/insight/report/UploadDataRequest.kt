/*
 * Sends a string to the report URL chosen by debug mode and returns whether the request succeeded.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.insight.SDKInsight

@Suppress("DuplicatedCode")
internal suspend fun uploadDataRequest(sendContent: String):Boolean {
    val url = ReportUrlConfig.getReportUrl(SDKInsight.componentInterface.isDebugMode())
    return SDKInsight.componentInterface.sendRequest(url, sendContent).isSuccess
}
