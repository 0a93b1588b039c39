/*
 * Fetches the filter categories of a long-audio category from the open API and passes them to the
 * callback. The first two ids of categoryIdList go into a GetCategoryAlbumListApiReq. The request
 * runs inside suspendCancellableCoroutine, where any exception is logged unless the method name is
 * in LogUtil's black list. That exception is then replaced by a response with ret and subRet of
 * -1. A successful response yields its filterLists, and any other becomes a response from
 * NetworkClient.createFromServerResp. Either result goes to NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchCategoryFilterOfLongAudio(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Category>>) -> Unit,
) {
    // A missing first or second id is sent as -1, so an empty list sends -1 for both. Ids past the
    // second are ignored.
    val request: BaseEdgeRequest = GetCategoryAlbumListApiReq(
        null,
        categoryIdList.getOrElse(0) { -1 },
        categoryIdList.getOrElse(1) { -1 },
        1,
        1,
        null,
        null,
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val methodName = "fetchCategoryFilterOfLongAudio"
    val serverResp: GetCategoryAlbumListApiResp = suspendCancellableCoroutine { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, methodName),
                GetCategoryAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            if (!LogUtil.isInBlackList(methodName)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $methodName, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response that carries the failure
            GsonHelper.fromJsonString("{}", GetCategoryAlbumListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // The continuation is resumed inside the block itself with whichever response was built,
        // so the function carries on right after the request or its failure.
        continuation.resume(response)
    }
    val response = if (serverResp.isSuccess) {
        OpenApiResponse.success(serverResp.filterLists)
    } else {
        NetworkClient.createFromServerResp(serverResp)
    }
    NetworkClient.onReturn(callback, response)
}
