/*
 * Sends keep-alive telemetry through UTrackEventTool, as custom events under page "Page_KeepAlive"
 * or as key events under "AppBaseState". Period and summary reports are dropped with a warning log
 * when the period spans less than 5000. The summary also reads the beat period, beat count and
 * latest background time from KeepStorage when it is sent, so those fields show what is stored at
 * that moment, not the period argument. The permission report asks KeepPermission about every
 * KeepAlivePermission value.
 */
package com.alibaba.wow.keepalive.component

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.keepalive.data.KeepAlivePermission

class KeepUt {
    companion object {
        private const val TAG = "KeepUt"
        private const val pageName = "Page_KeepAlive"

        /**
         * ext defaults to an empty map and is copied into a mutable map before it is handed to the
         * tracker.
         */
        fun trackBaseState(key: String, info: String, ext: Map<String, String> = mutableMapOf()) {
            UTrackEventTool.sendKeyEventWithExtension("AppBaseState", key, info, ext.toMutableMap())
        }

        fun trackKeepAlivePeriod(period: Pair<Long, Long>, beatCount: Long) {
            val (start, end) = period
            // 5s
            if (end - start < 5000L) {
                // E.g. start 1000 and end 4000 give 3000, which is under the limit and ignored; an
                // end before the start gives a negative span and is ignored too.
                KeepLog.logWarn(TAG, "ignore short keep alive period: $period")
                return
            }

            UTrackEventTool.sendCustomEventWithParams(
                pageName,
                "keep_alive_period",
                "",
                mutableMapOf<String, String>(
                    Pair("start", start.toString()),
                    Pair("end", end.toString()),
                    Pair("beat_count", beatCount.toString())
                )
            )
        }

        fun trackPermissionStatus() {
            val params = mutableMapOf<String, String>()
            // Each key is the permission's toString(); a null answer from isGranted is reported as
            // "unknown".
            KeepAlivePermission.values().forEach { permission ->
                params[permission.toString()] = KeepPermission.isGranted(permission)?.toString() ?: "unknown"
            }

            UTrackEventTool.sendCustomEventWithParams(
                pageName,
                "keep_alive_permission_status",
                "",
                params
            )
        }

        fun trackSummary(period: Pair<Long, Long>, stage: String) {
            // 5s
            if (period.second - period.first < 5000L) {
                KeepLog.logWarn(TAG, "ignore short keep alive period: $period")
                return
            }

            val (s, e) = period
            UTrackEventTool.sendCustomEventWithParams(
                pageName,
                "keep_alive_summary",
                "",
                mutableMapOf<String, String>().apply {
                    // The duration comes from the argument, while the period field below is the
                    // stored beat period rendered in Pair's "(start, end)" form.
                    put("alive_duration", (e - s).toString())
                    put("stage", stage)
                    put("period", KeepStorage.getBeatPeriod().toString())
                    put("beat_count", KeepStorage.getBeatCount().toString())
                    put("latest_bg_time", KeepStorage.getLatestBgTime().toString())
                }
            )
        }

        fun trackEvent(key: String, value: String) {
            // The value is sent under the single parameter "info".
            UTrackEventTool.sendCustomEventWithParams(
                pageName,
                key,
                "",
                mutableMapOf("info" to value)
            )
        }

        fun trackStages(params: Map<String, String>) {
            UTrackEventTool.sendCustomEventWithParams(
                pageName,
                "keep_alive_stages",
                "",
                params.toMutableMap()
            )
        }
    }
}
