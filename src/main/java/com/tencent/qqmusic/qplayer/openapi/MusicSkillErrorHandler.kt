package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 查询音乐技能失败回调
 */
internal fun MusicSkillErrorHandler(callback: (OpenApiResponse<String>) -> Unit): (Throwable) -> Unit = { e: Throwable ->
    val response = NetworkClient.createResponseFromException<String>(e)
    NetworkClient.onReturn(callback, response)
}
