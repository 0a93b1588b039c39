/*
 * Handles a successful remote connection by resetting the manager's retry counter, then notifying
 * the listener if one is set.
 */
package com.alibaba.wow.broadcast.manager

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 直播连接成功处理任务
 */
internal class OnSuccessfullyConnectedTask(private val manager: BroadcastManager) {
    fun run() {
        LogUtils.i("PublisherBroadcastManager", "onSuccessfullyConnected  眼镜直播远程已连接成功")
        BroadcastManager.resetRetryCounter(manager)
        BroadcastManager.getListener(manager)?.onRemoteConnectionSuccess()
    }
}
