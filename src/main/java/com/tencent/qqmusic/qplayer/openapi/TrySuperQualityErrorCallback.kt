/*
 * Wraps the super-quality trial callback as a Throwable handler that turns each error into a
 * response via NetworkClient and hands it to onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class TrySuperQualityErrorCallback(
    private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }

}
