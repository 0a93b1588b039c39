/*
 * Reports a failure to an Area callback by turning the thrown exception into a response and
 * passing it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCategoryPageDetailOfLongAudioOnError(private val callback: (openApiResp: OpenApiResponse<Area>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
