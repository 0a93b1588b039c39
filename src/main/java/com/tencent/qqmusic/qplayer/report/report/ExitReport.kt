/*
 * Sends appexit events that carry a duration in event_dt, with bg "0" for foreground usage time
 * and "1" for background time.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.report.UsageStatsManager

class ExitReport : BaseReport("appexit", "") {

    companion object {

        private const val TAG = "ExitReport"

        // 在线时长
        fun reportForegroundExit() {
            // The duration comes from UsageStatsManager, and a zero or negative value sends
            // nothing.
            val duration = UsageStatsManager.getLastAppUsageDuration()
            if (duration > 0) {
                ExitReport().apply {
                    putLong("event_dt", duration)
                    putString("bg", "0")
                }.report()
            }
        }

        //后台时长
        fun reportBackgroundExit() {
            // Uses the single-session duration instead of the last app usage duration, and is also
            // skipped when that duration is not positive.
            val duration = UsageStatsManager.getOnceDuration()
            if (duration > 0) {
                ExitReport().apply {
                    putLong("event_dt", duration)
                    putString("bg", "1")
                }.report()
            }
        }
    }

}
