/*
 * Turns any Throwable into an error OpenApiResponse through
 * NetworkClient.createResponseFromException and delivers it to the wrapped Boolean callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AddOrDelSongFromFolderErrorHandler(private val callback: (OpenApiResponse<Boolean>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
