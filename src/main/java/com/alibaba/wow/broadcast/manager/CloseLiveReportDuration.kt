/*
 * Reports a live-duration success to BroadcastSlSMonitor with no extra fields.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal suspend fun BroadcastManager.closeLiveReportDuration() {
    BroadcastSlSMonitor.reportLiveDurationSuccess()
}
