/*
 * Forwards each broadcast state string collected from the flow to the activity, logging it first,
 * so updateBroadcastState runs once per emission.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils

import kotlinx.coroutines.flow.FlowCollector

class BroadcastStateCollector(
    private val activity: BroadcastMainActivity
) : FlowCollector<String> {

    override suspend fun emit(state: String) {
        LogUtils.d("PublisherBroadcastMainActivity", "observeData broadcastState: $state")
        activity.updateBroadcastState(state)
    }
}
