/*
 * Wraps a SingerDetail callback as a Throwable handler. Each Throwable becomes a response through
 * NetworkClient.createResponseFromException and is delivered through onReturn, matching how
 * fetchSingerDetail returns its results.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchSingerDetailErrorCallback(private val callback: ((OpenApiResponse<SingerDetail>) -> Unit)) :
    ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
