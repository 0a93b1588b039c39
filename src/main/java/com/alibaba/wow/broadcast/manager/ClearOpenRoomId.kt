/*
 * Forgets the open room id by setting it to null on the manager.
 */
package com.alibaba.wow.broadcast.manager

internal fun BroadcastManager.clearOpenRoomId() {
    this.openRoomId = null
}
