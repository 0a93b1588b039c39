/*
 * Forwards straight to pauseLiveSuspend with no extra work of its own.
 */
package com.alibaba.wow.broadcast.manager

internal suspend fun BroadcastManager.pauseLive() {
    pauseLiveSuspend()
}
