/*
 * Wraps a pay-URL callback as a Throwable handler that reports any exception as a failure response
 * through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun getPayUrlErrorHandler(callback: (response: OpenApiResponse<String>) -> Unit): (Throwable) -> Unit =
    { it: Throwable ->
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
