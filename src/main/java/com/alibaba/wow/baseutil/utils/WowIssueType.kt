/*
 * Maps numeric issue codes to a fixed set of issue kinds and turns those kinds into localized user
 * text. fromValue converts an integer to its constant. getDescription reads a string resource
 * through the application context, so an unmatched code's null from fromValue chains into the
 * unknown-error text.
 */
package com.alibaba.wow.baseutil.utils

import android.content.Context
import com.alibaba.wow.baseutil.R
import com.alibaba.wow.baseutil.app.WowApp

/**
 * Codes run 0 to 11 with no gaps, one per constant; fromValue returns the first match, so each
 * code must stay unique.
 */
enum class WowIssueType(val value: Int) {
    WowIssueTypeNone(0),
    WowIssueTypeNetworkError(1),
    WowIssueTypeGMADisconnected(2),
    WowIssueTypeNeedForceUpgrade(3),
    WowIssueTypeOTAInProgress(4),
    WowIssueTypeNotWorn(5),
    WowIssueTypeAR1Error(6),
    WowIssueType2800Error(7),
    WowIssueTypeBatteryUnplugged(8),
    WowIssueTypeGlassInCase(9),
    WowIssueTypeVersionMismatch(10),
    WowIssueTypeUnknownError(11);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): WowIssueType? {
            // Scans every constant in turn; for example, 7 returns WowIssueType2800Error, while 12
            // matches nothing.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            // Returns null rather than throwing, so callers must handle codes outside 0 to 11.
            return null
        }

        @JvmStatic
        fun getDescription(type: WowIssueType?): String {
            // Without an application context no resource can be read, so any input yields an empty
            // string.
            val context: Context = WowApp.getApplication() ?: return ""
            return when (type) {
                WowIssueTypeNone -> {
                    context.getString(R.string.error_none)
                }
                WowIssueTypeNetworkError -> {
                    context.getString(R.string.error_network)
                }
                WowIssueTypeGMADisconnected -> {
                    context.getString(R.string.error_glass_disconnected)
                }
                WowIssueTypeNeedForceUpgrade -> {
                    context.getString(R.string.error_need_force_upgrade)
                }
                WowIssueTypeOTAInProgress -> {
                    context.getString(R.string.error_ota_in_progress)
                }
                WowIssueTypeNotWorn -> {
                    context.getString(R.string.error_not_wearing)
                }
                WowIssueTypeAR1Error -> {
                    context.getString(R.string.error_glass_chip)
                }
                // Uses the same chip message as the AR1 case, so users cannot tell these two kinds
                // apart.
                WowIssueType2800Error -> {
                    context.getString(R.string.error_glass_chip)
                }
                WowIssueTypeBatteryUnplugged -> {
                    context.getString(R.string.error_battery_unplugged)
                }
                WowIssueTypeGlassInCase -> {
                    context.getString(R.string.error_glass_in_case)
                }
                WowIssueTypeVersionMismatch -> {
                    context.getString(R.string.error_version_mismatch)
                }
                WowIssueTypeUnknownError -> {
                    context.getString(R.string.error_unknown)
                }
                // Null, as from an unknown code, falls back to the unknown-error text and keeps
                // the when exhaustive.
                null -> {
                    context.getString(R.string.error_unknown)
                }
            }
        }
    }
}
