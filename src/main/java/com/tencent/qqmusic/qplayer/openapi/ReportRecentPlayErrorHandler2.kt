/*
 * Builds the same kind of handler as reportRecentPlayErrorHandler: the throwable becomes a
 * response through createResponseFromException and reaches the callback via onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 最近播放Open API
 */
internal fun reportRecentPlayErrorHandler2(callback: (OpenApiResponse<Boolean>) -> Unit)
        : (Throwable) -> Unit {

    return {
        NetworkClient.onReturn<Boolean>(callback, NetworkClient.createResponseFromException(it))
    }
}
