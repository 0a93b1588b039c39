/*
 * Turns any Throwable into an OpenApiResponse via createResponseFromException and hands it to the
 * wrapped singer-list callback through NetworkClient.onReturn, the same delivery path
 * fetchHotSingerListWithFilter uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 用于[fetchHotSingerListWithFilter] 处理异常
 */
class FetchHotSingerListWithFilterErrorHandler(
    private val callback: (OpenApiResponse<List<Singer>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
