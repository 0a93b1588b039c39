package com.tencent.qqmusic.openapisdk.business_common.listentogether

/**
 * Start and stop hooks kept separate from AIGlobalListenTogetherApi; GlobalListenTogetherModule
 * combines both.
 */
interface AiGlobalListenTogetherInner {
    fun startListening()
    fun stopListening()

    /** The user's VIP info changed: the chosen accompany role is checked against it again. */
    fun onVipInfoChanged()
}
