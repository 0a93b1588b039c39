/*
 * Treats a failed connection like a disconnect: logs it, stops publishing on any publish fragment,
 * and logs thrown Exceptions.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

internal suspend fun BroadcastManager.onFailedToConnect() {
    try {
        LogUtils.i("PublisherBroadcastManager", "onFailedToConnect  推流连接失败")
        getPublishFragment()?.stopPublishing()
    } catch (e: Exception) {
        LogUtils.e("PublisherBroadcastManager", "Error in onFailedToConnect callback: ${e.message}")
    }
}
