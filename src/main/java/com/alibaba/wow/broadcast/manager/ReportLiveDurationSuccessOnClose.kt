/*
 * Reports live-duration success with extra fields, passing a new mutable copy rather than the
 * caller's own map.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal fun BroadcastManager.reportLiveDurationSuccessOnClose(jsonMap: Map<String, Any>) {
    BroadcastSlSMonitor.reportLiveDurationSuccess(jsonMap.toMutableMap())
}
