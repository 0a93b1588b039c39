/*
 * Adapts a Throwable handler to the often-singer callback. Each Throwable is converted by
 * NetworkClient.createResponseFromException and delivered through onReturn, the same path
 * fetchOftenSingerList uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchOftenSingerListErrorCallback(private val callback: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)) :
    ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
