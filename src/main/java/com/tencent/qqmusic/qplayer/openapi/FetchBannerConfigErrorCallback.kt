/*
 * Adapts a thrown error for banner requests: invoke turns the Throwable into an OpenApiResponse
 * and delivers it to the wrapped callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchBannerConfigErrorCallback(
    private val callback: (OpenApiResponse<List<Banner>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }

}
