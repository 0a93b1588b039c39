/*
 * Turns a thrown error into a response from NetworkClient.createResponseFromException and delivers
 * it through onReturn to the same callback that a normal pay URL result uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class GetPayUrlInfoErrorHandler(
    private val callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit
) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val client = NetworkClient
        client.onReturn(callback, client.createResponseFromException(it))
    }

}
