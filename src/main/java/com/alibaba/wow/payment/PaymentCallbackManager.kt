/*
 * Holds process-wide payment state shared by the agent and the SDK callbacks: init status, a
 * readiness flag, the token and the last event data. reset() clears the token and event data and
 * stamps the reset time.
 */
package com.alibaba.wow.payment

object PaymentCallbackManager {
    @JvmField
    var initStatus: InitStatus = InitStatus.UNINIT

    @Volatile
    var isReady = false

    @JvmStatic
    @Synchronized
    fun currentInitStatus(): InitStatus {
        return initStatus
    }

    @JvmStatic
    @Synchronized
    fun updateInitStatus(status: InitStatus) {
        initStatus = status
    }

    @JvmStatic
    fun hasToken(): Boolean {
        return token.isNotEmpty()
    }
    @JvmField
    var token = ""
    var lastResetTime = 0L

    @JvmField
    var eventData = ""

    @JvmStatic
    fun reset() {
        lastResetTime = System.currentTimeMillis()
        token = ""
        eventData = ""
    }
}
