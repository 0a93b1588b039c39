/*
 * Immutable pair of on/off flags for the info and critical report levels.
 */
package com.tencent.qqmusic.insight.report

import androidx.annotation.RestrictTo

/**
 *  保存/获取开关状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal data class ReportSwitch(val info: Boolean, val critical: Boolean) {
    fun isInfoOpen(): Boolean = info

    fun isCriticalOpen(): Boolean = critical
}
