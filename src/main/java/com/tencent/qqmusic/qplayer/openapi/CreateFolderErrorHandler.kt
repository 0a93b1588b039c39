/*
 * Turns an exception from creating a folder into an error OpenApiResponse<String> and passes it to
 * the callback. Unlike the collect handler, it sends no favorite report.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateFolderErrorHandler constructor(private val callback: (OpenApiResponse<String>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val result = NetworkClient.createResponseFromException<String>(e)
        NetworkClient.onReturn(callback, result)
    }
}
