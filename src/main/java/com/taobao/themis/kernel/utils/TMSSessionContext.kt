package com.taobao.themis.kernel.utils

import java.util.UUID

/** The user's session in the container: renewed when it was idle for 30 minutes. */
object TMSSessionContext {
    private const val TIMEOUT = 30 * 60 * 1000L

    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    @Volatile
    private var lastActive = System.currentTimeMillis()

    @JvmStatic
    fun refresh() {
        val now = System.currentTimeMillis()
        if (now - lastActive > TIMEOUT) {
            sessionId = UUID.randomUUID().toString()
        }
        lastActive = now
    }
}
