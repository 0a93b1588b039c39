/*
 * Adapts a Throwable for fetchHotSingerListWithRecommendSinger's callback:
 * createResponseFromException builds the response, and NetworkClient.onReturn delivers it, the
 * same path the fetch itself uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 用于[fetchHotSingerListWithRecommendSinger] 处理异常
 */
class FetchHotSingerListWithRecommendSingerErrorHandler(
    private val callback: (OpenApiResponse<HotSingerWithRecommend>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
