/*
 * Builds an error handler that turns any thrown Throwable into a failure response through
 * NetworkClient and passes it to the checkout-URL callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun getCheckoutUrlErrorHandler(callback: (response: OpenApiResponse<CheckoutUrlInfo>) -> Unit): (Throwable) -> Unit =
    { it: Throwable ->
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
