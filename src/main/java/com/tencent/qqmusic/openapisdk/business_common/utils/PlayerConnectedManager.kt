package com.tencent.qqmusic.openapisdk.business_common.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs work once the player service is connected: at once when it already is, otherwise when
 * MusicPlayerHelper reports the connection through onConnected.
 */
object PlayerConnectedManager {
    @Volatile
    var isConnected = false
        private set
    private val pending = CopyOnWriteArrayList<() -> Unit>()

    fun runWhenConnected(block: () -> Unit) {
        if (isConnected) {
            block()
            return
        }
        pending.add(block)
        // The connection may have come between the check and the add.
        if (isConnected && pending.remove(block)) {
            block()
        }
    }

    fun onConnected() {
        isConnected = true
        for (block in pending) {
            if (pending.remove(block)) {
                block()
            }
        }
    }
}
