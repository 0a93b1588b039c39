/*
 * Wraps the callback in a (Throwable) -> Unit handler; each error passed in becomes a response
 * from createResponseFromException and is delivered through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 最近播放Open API
 */
internal fun reportRecentPlayLongAudioErrorHandler(callback: (OpenApiResponse<Boolean>) -> Unit)
        : (Throwable) -> Unit {

    return {
        NetworkClient.onReturn<Boolean>(callback, NetworkClient.createResponseFromException(it))
    }
}
