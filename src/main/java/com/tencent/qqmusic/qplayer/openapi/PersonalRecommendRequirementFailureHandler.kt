/*
 * Turns a throwable into an error response for the recommendation requirement callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

// Reports a failed request to the callback as an error response
internal class PersonalRecommendRequirementFailureHandler(
    private val callback: (OpenApiResponse<RecommendRequirementResp>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // createResponseFromException builds the failure response, and onReturn delivers it
        // through the same path the fetch uses.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
