/*
 * Fetches one page of a long-audio category module's shelf on a background coroutine and always
 * answers through the callback with an OpenApiResponse<AreaShelf>. A request built from shelfId
 * and page is sent as a blocking GET, and the JSON reply is wrapped in a JsonResponse. Transport
 * and parse failures do not throw; they become a JsonResponse carrying -1 codes. A successful
 * reply has its "shelf" object parsed and its "hasMore" flag copied, while a failed reply is
 * converted by NetworkClient.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryModuleContentApiReq
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal fun fetchCategoryPageModuleContentLongAudio(
    shelfId: Int,
    page: Int,
    callback: (OpenApiResponse<AreaShelf>) -> Unit
) {
    // Any uncaught failure is reported back through the callback.
    val onError = CoroutineExceptionHandler { _, e ->
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }

    // Each call creates its own IO scope, so the callback runs on an IO thread unless
    // NetworkClient.onReturn switches threads.
    CoroutineScope(Dispatchers.IO).launch(onError) {
        val req = GetCategoryModuleContentApiReq(
            shelfId, page
        )

        // The base URL is chosen on every call, so changes to the global devops or channel
        // settings apply to the next request.
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The GET runs synchronously inside this block, and the coroutine is resumed exactly once,
        // with either the real reply or the built error reply.
        val resp: JsonResponse = suspendCancellableCoroutine { cont ->
            val response = try {
                val jsonObject = NetworkClient.doGetJsonObject(
                    url, req, false, true, 0, "fetchCategoryPageModuleContentLongAudio"
                )
                JsonResponse(jsonObject)
            } catch (e: Exception) {
                QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: fetchCategoryPageModuleContentLongAudio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
                // The error reply starts from an empty JSON object; its message names the failure
                // kind: JSON parse error, timeout or other.
                GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            cont.resume(response)
        }

        val disapatchResult = if (resp.isSuccess) {
            val shelf: AreaShelf? = try {
                // A blank AreaShelf serves as the receiver, and parsing reads the "shelf"
                // sub-object, which is null if the reply body is missing.
                AreaShelf(0, 0, emptyList(), "").parseFromJsonObj(resp.jsonObj?.getAsJsonObject("shelf"))
            } catch (e: IllegalStateException) {
                QLog.logWarn("OpenApiImpl", "fetchCategoryPageDetailOfLongAudio", e)
                // A malformed shelf is logged and becomes null, so the caller gets a generic
                // server-data error instead of an exception.
                null
            }

            if (shelf != null) {
                OpenApiResponse.success(shelf).apply {
                    // This is false when the body or the "hasMore" key is absent; for example,
                    // {"hasMore":true} gives true.
                    hasMore = resp.jsonObj?.takeIf { it.has("hasMore") }?.get("hasMore")?.asBoolean ?: false
                }
            } else {
                OpenApiResponse.error("服务端数据异常")
            }

        } else {
            // Server-side failures, including the -1 error reply built above, are turned into an
            // OpenApiResponse by NetworkClient.
            NetworkClient.createFromServerResp(resp)
        }

        NetworkClient.onReturn(callback, disapatchResult)
    }
}
