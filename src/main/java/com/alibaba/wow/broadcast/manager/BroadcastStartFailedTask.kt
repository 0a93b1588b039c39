/*
 * Reports a failed broadcast start to the listener with code -1 and the exception's message, then
 * clears the broadcast view.
 */
package com.alibaba.wow.broadcast.manager

/**
 * 开始直播失败处理任务
 */
internal class BroadcastStartFailedTask(private val manager: BroadcastManager, private val e: Exception) {
    fun run() {
        // 通知监听器直播开始失败
        BroadcastManager.getListener(manager)?.onBroadcastStartFailed(-1, "开始直播失败: ${e.message}")

        // 清理资源
        BroadcastManager.cleanBroadcastView(manager)
    }
}
