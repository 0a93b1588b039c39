package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 开启免费听模式失败回调
 */
internal fun OpenFreeListenErrorHandler(callback: (OpenApiResponse<Boolean>) -> Unit): (Throwable) -> Unit = { e: Throwable ->
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
}
