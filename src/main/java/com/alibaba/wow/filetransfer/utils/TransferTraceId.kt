/*
 * Keeps a process-wide transfer trace id. It reads as empty until the first refreshTraceId, and
 * each refresh swaps in a new CommonUtils.randomHexString value.
 */
package com.alibaba.wow.filetransfer.utils

object TransferTraceId {
    private const val TAG = "TransferTraceId"

    private var traceId: String = ""

    fun getTraceId(): String {
        return traceId
    }

    fun refreshTraceId() {
        this.traceId = CommonUtils.randomHexString()
        WowLog.d(TAG, "refreshTraceId: $traceId")
    }
}
