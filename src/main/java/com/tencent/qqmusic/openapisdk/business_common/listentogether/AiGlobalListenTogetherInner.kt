package com.tencent.qqmusic.openapisdk.business_common.listentogether

/**
 * Start and stop hooks kept separate from AIGlobalListenTogetherApi; GlobalListenTogetherModule
 * combines both.
 */
interface AiGlobalListenTogetherInner {
    fun startListening()
    fun stopListening()
}
