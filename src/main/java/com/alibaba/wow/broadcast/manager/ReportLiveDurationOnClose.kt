/*
 * On close, reports a successful live-duration record to BroadcastSlSMonitor with no extra fields.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal fun BroadcastManager.reportLiveDurationOnClose() {
    BroadcastSlSMonitor.reportLiveDurationSuccess()
}
