/*
 * Requests the folder hot-category list with a GetSquareTab post request and passes the result to
 * the callback as an OpenApiResponse. The fetch runs inside suspendCancellableCoroutine. Any
 * exception there is logged and replaced by an empty response object with ret and subRet set to
 * -1. From that point a single result object continues to the isSuccess check and then to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListHotCategoryApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchHotCategoryOfFolder(
    callback: (OpenApiResponse<List<Category>>) -> Unit,
) {
    val req: BaseEdgeRequest = BaseOPIPostRequestBuilder().setCmd("GetSquareTab")
        .build()
    // Chosen from the global devops flag and channel each time this is called, not cached.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val parsed = suspendCancellableCoroutine<GetSongListHotCategoryApiResp> { continuation ->
        val resp = try {
            // doGetJsonObject returns its result directly, so the block resumes the continuation
            // exactly once, on both the parsed path and the catch path.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotCategoryOfFolder"),
                GetSongListHotCategoryApiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchHotCategoryOfFolder\$1",
                "invokeSuspend",
            )
            // A blacklisted method name only silences this log line; the failure object is still
            // built.
            if (!LogUtil.isInBlackList("fetchHotCategoryOfFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchHotCategoryOfFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e,
                )
            }
            // 请求失败时返回空响应并带上错误信息
            GsonHelper.fromJsonString("{}", GetSongListHotCategoryApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // Example: a socket timeout gives errorMsg "接口请求超时: " plus the exception message,
                // and unlisted exception types get the generic prefix.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(resp)
    }
    // The failure object from the catch block reaches this check the same way a server reply does.
    val response = if (parsed.isSuccess()) {
        OpenApiResponse.success(parsed.list)
    } else {
        NetworkClient.createFromServerResp(parsed)
    }
    NetworkClient.onReturn(callback, response)
}
