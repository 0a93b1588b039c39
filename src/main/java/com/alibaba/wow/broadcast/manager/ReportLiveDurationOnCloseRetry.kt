/*
 * Does the same as the close report: it records live-duration success without extra data.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal fun BroadcastManager.reportLiveDurationOnCloseRetry() {
    BroadcastSlSMonitor.reportLiveDurationSuccess()
}
