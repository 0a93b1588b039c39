/*
 * Logs publishing start and starts publishing on the publish fragment when one exists; a thrown
 * Exception is only logged.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

internal suspend fun BroadcastManager.onStarted() {
    try {
        LogUtils.i("PublisherBroadcastManager", "onStarted  开始推流")
        getPublishFragment()?.startPublishing()
    } catch (e: Exception) {
        LogUtils.e("PublisherBroadcastManager", "Error in onStarted callback: ${e.message}")
    }
}
