/*
 * Logs a publisher disconnect and stops publishing on the publish fragment if present; any
 * Exception is logged, not rethrown.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

internal suspend fun BroadcastManager.onDisconnected() {
    try {
        LogUtils.i("PublisherBroadcastManager", "onDisconnected  推流连接断开")
        getPublishFragment()?.stopPublishing()
    } catch (e: Exception) {
        LogUtils.e("PublisherBroadcastManager", "Error in onDisconnected callback: ${e.message}")
    }
}
