/*
 * Closes the live session by awaiting closeLiveSuspend, so the caller stays suspended until the
 * close call returns.
 */
package com.alibaba.wow.broadcast.manager

internal suspend fun BroadcastManager.closeLiveAndWait() {
    closeLiveSuspend()
}
