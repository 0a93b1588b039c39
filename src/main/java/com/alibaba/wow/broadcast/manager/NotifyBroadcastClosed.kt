/*
 * Closes the current fragment first, then reports event code 1 to the listener with a room-closed
 * message.
 */
package com.alibaba.wow.broadcast.manager

internal fun BroadcastManager.notifyBroadcastClosed() {
    closeCurrentFragment()
    listener?.onBroadcastEvent(1, "直播间被关闭")
}
