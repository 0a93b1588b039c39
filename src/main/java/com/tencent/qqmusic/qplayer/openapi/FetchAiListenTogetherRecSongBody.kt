/*
 * Fetches AI listen-together song recommendations for a role and set of scenes, then delivers them
 * to `callback`. The JSON call runs synchronously inside `suspendCancellableCoroutine` and is
 * wrapped in a `JsonResponse`. Any exception becomes a `JsonResponse` marked with -1 codes and a
 * message. A successful response is parsed into `AiListenTogetherRecSongs`, and both success and
 * error reach the caller through `NetworkClient.onReturn`. Unlike the order request, the warning
 * here is logged without a blacklist check.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.recommend.AiListenTogetherRecReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchAiListenTogetherRecSongBody(
    needTransitionIntro: Boolean,
    roleId: Long,
    scenes: MutableMap<String, String>,
    callback: (OpenApiResponse<AiListenTogetherRecSongs>) -> Unit
) {
    // `needTransitionIntro` is sent as an integer: 1 for true and 0 for false.
    val req = AiListenTogetherRecReq(
        roleId,
        scenes,
        if (needTransitionIntro) 1 else 0,
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The continuation is resumed inside the block, so the suspension finishes at once with the
    // real or fallback response.
    suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            NetworkClient.doGetJsonObject(
                url,
                req,
                false,
                true,
                0,
                "fetchAiListenTogetherRecSong",
            ).let { jsonObject ->
                JsonResponse(
                    jsonObject,
                )
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchAiListenTogetherRecSong\$1",
                "invokeSuspend",
            )
            QLog.logWarn(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchAiListenTogetherRecSong, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                e,
            )
            // The fallback starts from an empty JSON object. It then gets -1 codes and an error
            // message chosen by exception type, matching the order request's handling.
            GsonHelper.fromJsonString(
                "{}",
                JsonResponse::class.java,
            ).apply {
                ret = -1
                subRet = -1
                errorMsg =
                    when (e) {
                        is JsonSyntaxException -> {
                            "Json数据解析失败: ${e.message}"
                        }

                        is SocketTimeoutException -> {
                            "接口请求超时: ${e.message}"
                        }

                        else -> {
                            "请求失败: ${e.message}"
                        }
                    }
            }
        }
        continuation.resume(response)
    }.let { jsonResponse ->
        if (jsonResponse.isSuccess) {
            // A parse of `jsonObj` that yields null becomes an error response with a fixed
            // parse-failure message. So a successful server reply can still reach the callback as
            // an error.
            AiListenTogetherRecSongs::class.java
                .let { clazz ->
                    GsonHelper.safeFromJsonElement(
                        jsonResponse.jsonObj,
                        clazz,
                    )
                }?.let { body ->
                    OpenApiResponse.success(body)
                } ?: OpenApiResponse.error("Json数据解析失败")
        } else {
            // A non-success response, including the exception fallback, is converted into a typed
            // error response.
            NetworkClient.createFromServerResp<AiListenTogetherRecSongs>(jsonResponse)
        }
    }.let { resp ->
        NetworkClient.onReturn(
            callback,
            resp,
        )
    }
}
