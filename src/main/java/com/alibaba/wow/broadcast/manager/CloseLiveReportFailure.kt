/*
 * Reports a live-duration error using the code and message held by BroadcastSlSCode.FAILE.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.broadcast.utils.BroadcastSlSCode
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor

internal suspend fun BroadcastManager.closeLiveReportFailure() {
    val code = BroadcastSlSCode.FAILE
    BroadcastSlSMonitor.reportLiveDurationError(code.code, code.message)
}
