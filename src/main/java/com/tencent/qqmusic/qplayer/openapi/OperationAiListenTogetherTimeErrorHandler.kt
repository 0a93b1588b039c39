/*
 * Maps any throwable to the failure Pair of -1 and its message, using "throwable" when the message
 * is null.
 */
package com.tencent.qqmusic.qplayer.openapi

class OperationAiListenTogetherTimeErrorHandler(val callback: (Pair<Long, String>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback(Pair<Long, String>(-1, error.message ?: "throwable"))
    }
}
