/*
 * Turns any Throwable into an OpenApiResponse of HomepageRecommendation via
 * NetworkClient.createResponseFromException and passes it to the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun handleFetchHomepageRecommendationFailure(
    callback: (OpenApiResponse<HomepageRecommendation>) -> Unit,
    throwable: Throwable
) {
    val failure = NetworkClient.createResponseFromException<HomepageRecommendation>(throwable)
    NetworkClient.onReturn(callback, failure)
}
