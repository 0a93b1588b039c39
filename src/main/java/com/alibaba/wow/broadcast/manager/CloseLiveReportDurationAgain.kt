/*
 * Makes the same argument-free live-duration success report as closeLiveReportDuration.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal suspend fun BroadcastManager.closeLiveReportDurationAgain() {
    BroadcastSlSMonitor.reportLiveDurationSuccess()
}
