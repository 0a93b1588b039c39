/*
 * Returns a (Throwable) -> Unit handler that turns any thrown error into a response via
 * createResponseFromException and delivers it to the callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 最近播放Open API
 */
internal fun reportRecentPlayErrorHandler(callback: (OpenApiResponse<Boolean>) -> Unit)
        : (Throwable) -> Unit {

    return {
        NetworkClient.onReturn<Boolean>(callback, NetworkClient.createResponseFromException(it))
    }
}
