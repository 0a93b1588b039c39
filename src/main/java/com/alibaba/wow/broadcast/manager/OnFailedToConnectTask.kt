/*
 * Handles a failed remote connection by logging the message, notifying the listener, and then
 * passing the failure to the manager.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 直播连接失败处理任务
 */
internal class OnFailedToConnectTask(private val message: String, private val manager: BroadcastManager) {
    fun run() {
        LogUtils.i("PublisherBroadcastManager", "onFailedToConnect  眼镜直播远程已连接失败: message = $message")
        // 通知监听器连接失败
        BroadcastManager.getListener(manager)?.onRemoteConnectionFailed(message)
        // This runs even when no listener is set, because the call above is null-safe.
        BroadcastManager.handleRemoteConnectionFailure(manager)
    }
}
