/*
 * Builds a lambda that converts any Throwable into an error OpenApiResponse<Boolean> and delivers
 * it to the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

fun reportCustomScenePlayFailureHandler(
    callback: (OpenApiResponse<Boolean>) -> Unit
) = { it: Throwable ->
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
