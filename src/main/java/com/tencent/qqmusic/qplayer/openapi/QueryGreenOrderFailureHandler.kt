/*
 * Builds a lambda that turns any Throwable into an error OpenApiResponse<OrderInfo> and passes it
 * to the given callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

fun queryGreenOrderFailureHandler(
    callback: (OpenApiResponse<OrderInfo>) -> Unit
) = { it: Throwable ->
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
