package com.tencent.qqmusic.openapisdk.core.player.ai

/**
 * AI一起听基础回调信息
 */
interface OnAIListenTogetherListener {
    /**
     * 获取到ai一起听id时回调
     * @param id id
     */
    fun onAIListenTogetherId(id: Long)

    /**
     * 当获取错误回调
     * @param error [AIListenError]
     */
    fun onError(error: AIListenError)
}
