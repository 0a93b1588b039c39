package com.tencent.qqmusic.openapisdk.core.player

/**
 * Loading of a radio's songs: started, done, or failed with a code.
 */
interface PlayRadioCallBack {
    fun onLoadStart(itemId: String)

    fun onLoadSuccess(itemId: String)

    fun onLoadError(itemId: String, errorCode: Int, throwable: Throwable)
}
