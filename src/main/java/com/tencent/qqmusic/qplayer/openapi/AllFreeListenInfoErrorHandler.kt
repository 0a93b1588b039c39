/*
 * Adapts a free-listen callback into a Throwable handler that wraps the error through
 * NetworkClient.createResponseFromException and delivers it via NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AllFreeListenInfoErrorHandler(private val callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) :
    (Throwable) -> Unit {
        override fun invoke(th: Throwable) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(th))
        }
    }
