/*
 * Builds click and exposure report events from a ReportDataBean. The event name passed to
 * BaseReport is chosen per instance from the device type. createReport then fills the instance
 * with action, song, page source and optional fields and returns it to the caller.
 */
package com.tencent.qqmusic.qplayer.report.report

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean

/**
 * @Description 点击曝光上报
 */
class ClickExpoReport : BaseReport(if (shouldUseGaodeEvent()) {
    "gaode_expclk"
} else {
    "clkexp"
}, "event_miniplayerclkexpo") {

    companion object {

        /**
         * Device type 1 selects the gaode_expclk event name, and any other type selects clkexp.
         */
        private fun shouldUseGaodeEvent(): Boolean {
            return Global.deviceConfigInfo.deviceType == 1
        }

        /**
         * Returns the filled report without calling report() on it, so the caller decides whether
         * and when to send it.
         */
        fun createReport(bean: ReportDataBean, isClick: Boolean): ClickExpoReport {
            val report = ClickExpoReport()
            report.putLong("action_id", bean.actionId)
            // 点击为 2，否则为 1
            report.putInt("action_type", if (isClick) 2 else 1)
            report.putString("song_id", bean.songMid)
            // A null songId is sent as content_id 0.
            report.putLong("content_id", bean.songId ?: 0L)
            // Source fields come from the report module's current page. Both keys are left out
            // when no page is set.
            val pageFrom = Global.getReportModuleApi().pageFrom
            if (pageFrom != null) {
                report.putInt("source_type", pageFrom.type)
                report.putString("source_id", pageFrom.itemId)
            }
            // TextUtils.isEmpty is true for both null and empty text, so trace, abt and ext are
            // added only when they hold characters.
            if (!TextUtils.isEmpty(bean.trace)) {
                report.putString("trace", bean.trace)
            }
            if (!TextUtils.isEmpty(bean.abt)) {
                report.putString("abt", bean.abt)
            }
            if (!TextUtils.isEmpty(bean.ext)) {
                report.putString("ext", bean.ext)
            }
            if (!bean.extra.isNullOrEmpty()) {
                report.putAllExtras(bean.extra)
            }
            // Each numbered string and int slot gets its key only when non-null, so an absent slot
            // adds no key instead of an empty or zero value.
            if (bean.str1 != null) report.putString("str1", bean.str1)
            if (bean.str2 != null) report.putString("str2", bean.str2)
            if (bean.str3 != null) report.putString("str3", bean.str3)
            if (bean.str4 != null) report.putString("str4", bean.str4)
            if (bean.str5 != null) report.putString("str5", bean.str5)
            if (bean.int1 != null) report.putInt("int1", bean.int1 ?: 0)
            if (bean.int2 != null) report.putInt("int2", bean.int2 ?: 0)
            if (bean.int3 != null) report.putInt("int3", bean.int3 ?: 0)
            if (bean.int4 != null) report.putInt("int4", bean.int4 ?: 0)
            if (bean.int5 != null) report.putInt("int5", bean.int5 ?: 0)
            return report
        }
    }

}
