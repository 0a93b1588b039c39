/*
 * Passes the incoming broadcast event code unchanged to onBroadcastEnded.
 */
package com.alibaba.wow.broadcast.manager

/**
 * 对外直播事件回调处理
 */
internal fun BroadcastManager.handleBroadcastEvent(event: Int) {
    onBroadcastEnded(event)
}
