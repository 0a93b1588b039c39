/*
 * Adapts a Boolean open API callback into a Throwable handler: each failure passed in is turned
 * into a response by NetworkClient.createResponseFromException and delivered through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class SetPersonalRecommendRequirementErrorHandler(
    private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(failure: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(failure))
    }
}
