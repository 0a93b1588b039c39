/*
 * Reports a failed broadcast-view creation to the manager's listener with code -1, then clears the
 * manager's broadcast view.
 */
package com.alibaba.wow.broadcast.manager

/**
 * 直播视图创建失败处理任务
 */
internal class BroadcastCreateFailedTask(private val manager: BroadcastManager) {
    fun run() {
        // 通知监听器直播创建失败
        BroadcastManager.getListener(manager)?.onBroadcastStartFailed(-1, "创建直播视图失败")

        // 清理资源
        BroadcastManager.cleanBroadcastView(manager)
    }
}
