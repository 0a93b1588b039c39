package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport

object ReportUtils {
    private val reportedMethods: MutableSet<String> = LinkedHashSet()

    fun report(name: String, data: String? = null) {
    }

    fun reportNotInit(key: String) {
        // A key that is read before it is set is reported once while this object lives.
        if (!reportedMethods.add("not-init:$key")) return
        BaseInsightReport("sdk-not-init", level = InsightLevel.E)
            .putString("str1", key)
            .setImmediate().send()
    }

    fun reportIllegalUrl(method: String, url: String) {
        // Each method is reported at most once while this object lives; later URLs for it are
        // dropped.
        if (reportedMethods.contains(method)) return
        // The second constructor argument is left at its default value
        val report = BaseInsightReport(
            "url-illegal",
            level = InsightLevel.E
        )
        report.putString("str1", "m4a")
        report.putString("str2", method)
        report.putString("str3", url)
        report.setImmediate().send()
        // Recorded only after send returns, so a throwing send leaves the method reportable again.
        reportedMethods.add(method)
    }
}
