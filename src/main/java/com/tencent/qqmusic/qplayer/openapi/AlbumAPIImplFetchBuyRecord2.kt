/*
 * Reports a failed buy-record fetch: any Throwable is turned into an OpenApiResponse by
 * createResponseFromException and delivered to the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AlbumAPIImplFetchBuyRecord2(
    private val callback: (OpenApiResponse<BuyResult>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
