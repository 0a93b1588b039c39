/*
 * Reports the outcome of a play request; the msg parameter of onFailure defaults to an empty
 * string.
 */
package com.tencent.qqmusic.openapisdk.core.player

interface PlayCallback {
    /**
     * 播放失败的回调
     */
    fun onFailure(errCode: Int, msg: String? = "")

    /**
     * 播放成功的回调
     */
    fun onSuccess()
}
