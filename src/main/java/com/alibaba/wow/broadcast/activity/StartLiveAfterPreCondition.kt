/*
 * Starts the broadcast only when the suspending precondition check returns true; otherwise nothing
 * happens.
 */
package com.alibaba.wow.broadcast.activity

suspend fun BroadcastMainActivity.startLiveAfterPreCondition() {
    if (this.checkPreConditionAsync()) {
        this.startBroadcast()
    }
}
