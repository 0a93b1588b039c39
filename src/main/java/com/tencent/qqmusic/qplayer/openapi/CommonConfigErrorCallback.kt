/*
 * Turns a throwable into an error OpenApiResponse for a CommonConfig callback, so failures reach
 * that callback through NetworkClient.onReturn just as results do.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CommonConfigErrorCallback(val callback: (OpenApiResponse<CommonConfig>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
