/*
 * Turns any Throwable into an error response with NetworkClient.createResponseFromException and
 * passes it to the SingerWiki callback through the same onReturn path that FetchSingerWiki uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchSingerWikiErrorHandler (val callback: (OpenApiResponse<SingerWiki>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }
}
