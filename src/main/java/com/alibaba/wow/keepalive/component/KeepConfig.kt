/*
 * Combines two sources of keep-alive settings. A local long-term keep-alive switch is persisted in
 * the shared MMKV store. Remote values are read from the "keep_alive" group of OrangeCenter
 * through typed getters that fall back to caller defaults. It also builds the Intent that opens
 * the app at a page URL.
 */
package com.alibaba.wow.keepalive.component

import android.content.Intent
import android.net.Uri
import com.alibaba.wow.router.config.PageConfig
import com.alibaba.wow.statistics.orange.OrangeCenter
import com.tencent.mmkv.MMKV

class KeepConfig {
    companion object {
        private const val TAG = "KeepConfig"
        private const val configGroup = "keep_alive"
        private const val longTermKeepAliveKey = "longTermKeepAlive"

        const val reminderTrackInDaysKey = "reminder_track_in_days"
        const val reminderFatigueInDaysKey = "reminder_fatigue_in_days"
        const val enableGattHeartbeatKey = "enable_gatt_heartbeat"
        const val gattHeartbeatIntervalKey = "gatt_heartbeat_interval"

        // 共享存储
        private val KEEP_STORAGE: MMKV = KeepStorage.storage

        /**
         * This reads the literal "longTermKeepAlive", the same text as longTermKeepAliveKey, and
         * returns false until a value is written.
         */
        val isLongTermKeepAlive: Boolean
            get() = KEEP_STORAGE.decodeBool("longTermKeepAlive", false)

        fun disableLongTermKeepAlive() {
            KEEP_STORAGE.encode("longTermKeepAlive", false)
        }

        fun enableLongTermKeepAlive() {
            KEEP_STORAGE.encode("longTermKeepAlive", true)
        }

        /**
         * The default is passed as a string, so a missing key parses back to defaultValue. A
         * non-numeric value such as "abc" throws in toInt, which is caught; it is logged and
         * defaultValue is returned.
         */
        fun getIntConfig(key: String, defaultValue: Int): Int {
            return kotlin.runCatching {
                OrangeCenter.Standard.getConfigWithDefault(configGroup, key, "$defaultValue").toInt()
            }.getOrElse {
                KeepLog.logWarn(TAG, "parse remote config error: $key")
                defaultValue
            }
        }

        fun getStringConfig(key: String, defaultValue: String): String {
            return OrangeCenter.Standard.getConfigWithDefault(configGroup, key, defaultValue)
        }

        /**
         * toBoolean is true only for "true", ignoring case. A remote "yes" gives false even when
         * defaultValue is true.
         */
        fun getBooleanConfig(key: String, defaultValue: Boolean): Boolean {
            return OrangeCenter.Standard.getConfigWithDefault(configGroup, key, defaultValue.toString()).toBoolean()
        }

        /**
         * A null targetUrl opens the default invoke URL; any other value is wrapped by
         * buildInvokeUrl.
         */
        fun buildLaunchIntent(targetUrl: String? = null): Intent {
            val launchUrl: String = if (targetUrl == null) {
                PageConfig.getInvokeUrl()
            } else {
                PageConfig.buildInvokeUrl(targetUrl)
            }
            return Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(launchUrl)
                // FLAG_ACTIVITY_NEW_TASK is required by Android when the Intent is started from a
                // non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
