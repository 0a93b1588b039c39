/*
 * Reports a live-duration success carrying the caller's map, passed as a mutable copy.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal suspend fun BroadcastManager.closeLiveReportSuccess(jsonMap: Map<String, Any>) {
    BroadcastSlSMonitor.reportLiveDurationSuccess(jsonMap.toMutableMap())
}
