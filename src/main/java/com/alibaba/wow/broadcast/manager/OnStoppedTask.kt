/*
 * Handles a stop callback by asking the manager's publish fragment, if there is one, to stop
 * publishing.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 停止推流任务
 */
internal class OnStoppedTask(private val manager: BroadcastManager) {
    fun run() {
        try {
            LogUtils.i("PublisherBroadcastManager", "onStopped  停止推流")
            val publishFragment = BroadcastManager.getPublishFragment(manager)
            publishFragment?.stopPublishing()
        } catch (e: Exception) {
            // Any exception from the stop is logged and swallowed, so this callback never throws
            // to its caller.
            LogUtils.e("PublisherBroadcastManager", "Error in onStopped callback: ${e.message}")
        }
    }
}
