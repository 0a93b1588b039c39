/*
 * Declares a reporting contract taking ReportDataBean payloads, raw extras maps and a settable
 * page source.
 */
package com.tencent.qqmusic.openapisdk.core.report

interface ReportApi {

    fun reportData(data: ReportDataBean)

    var pageFrom: PageFromBean?

    fun reportEvent(data: ReportDataBean)

    fun reportWithExtras(extras: Map<String, String>, isDistribution: Boolean)
}
