package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * Reports a failed cashier order status poll to the caller.
 */
internal class CashierOrderStatusErrorHandler(
    private val callback: ((OpenApiResponse<Int>) -> Unit)?
) : (Throwable) -> Unit {

    /**
     * Any exception from the poll is turned into a failure response and passed to the same
     * callback.
     */
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
