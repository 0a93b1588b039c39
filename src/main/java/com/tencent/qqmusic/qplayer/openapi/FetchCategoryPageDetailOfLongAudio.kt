/*
 * Builds a suspend block that fetches one page of a long-audio category's detail and passes an
 * Area to the callback. The GET runs inside suspendCancellableCoroutine, and its JSON object is
 * wrapped in a JsonResponse. A request exception is instead turned into a fallback JsonResponse
 * with -1 codes and a message. On success the JSON is parsed into an Area, and a parse failure of
 * type IllegalStateException becomes a server-data failure. Every outcome goes through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageDetailApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取分类页详情
*/
internal fun fetchCategoryPageDetailOfLongAudio(
    categoryId: Int,
    subCategoryId: Int,
    page: Int,
    callback: (openApiResp: OpenApiResponse<Area>) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val tag = "fetchCategoryPageDetailOfLongAudio"
    val req: BaseEdgeRequest = GetCategoryPageDetailApiReq(categoryId, subCategoryId, page + 1)
    val serverUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val serverResp = suspendCancellableCoroutine<JsonResponse> { cont ->
        val jsonResp = try {
            JsonResponse(NetworkClient.doGetJsonObject(serverUrl, req, false, true, 0, tag))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryPageDetailOfLongAudio\$1",
                "invokeSuspend"
            )
            // This warning is logged without the LogUtil blacklist check that the recommend-list
            // fetch uses.
            QLog.logWarn(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: $tag, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            // 请求失败时构造一个带错误信息的空响应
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
        cont.resume(jsonResp)
    }
    val response = if (serverResp.isSuccess()) {
        val area = try {
            // Parsing starts from an empty Area, and only IllegalStateException is caught here, so
            // any other exception from parseFromJsonObj leaves the block.
            Area(emptyList(), "", "", "").parseFromJsonObj(serverResp.jsonObj)
        } catch (e: IllegalStateException) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryPageDetailOfLongAudio\$1",
                "invokeSuspend"
            )
            // 解析失败时视为服务端数据异常
            QLog.logWarn("OpenApiImpl", tag, e)
            null
        }
        if (area != null) {
            OpenApiResponse.success(area).apply {
                // hasMore is true for any non-zero area.hasMore, so 1 gives true and 0 gives
                // false.
                hasMore = area.hasMore != 0
            }
        } else {
            // A parse failure reports a generic server-data error, and the exception message is
            // only logged.
            OpenApiResponse.failure("服务端数据异常")
        }
    } else {
        NetworkClient.createFromServerResp(serverResp)
    }
    NetworkClient.onReturn(callback, response)
}
