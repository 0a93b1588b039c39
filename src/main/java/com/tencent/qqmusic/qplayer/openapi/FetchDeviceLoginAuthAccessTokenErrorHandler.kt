/*
 * Adapts the device-token login callback into a (Throwable) -> Unit handler that turns any
 * throwable into a failure response via NetworkClient and returns it through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchDeviceLoginAuthAccessTokenErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(p1))
    }
}
