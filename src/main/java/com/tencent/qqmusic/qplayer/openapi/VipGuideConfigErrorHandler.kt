/*
 * Returns a Throwable handler that converts any error via createResponseFromException and delivers
 * it to the member-guide callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun vipGuideConfigErrorHandler(
    callback: (OpenApiResponse<List<VipGuideConfigItem>>) -> Unit
): (Throwable) -> Unit {
    return { error ->
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(error)
        )
    }
}
