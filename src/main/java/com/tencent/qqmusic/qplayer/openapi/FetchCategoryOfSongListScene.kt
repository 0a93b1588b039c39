/*
 * Loads song-list scene categories and reports them to a callback, following the same request,
 * fallback and delivery path as the folder category fetch. A blocking JSON GET inside
 * suspendCancellableCoroutine is parsed into GetSongListSceneCategoryApiResp. Any exception is
 * replaced by a response with ret and subRet set to -1 and an error message. Unlike the folder
 * category fetch, the categories are passed on as received, without id generation.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneCategoryApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneCategoryApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun FolderAPIImpl.fetchCategoryOfSongListScene(
    callback: (OpenApiResponse<List<Category>>) -> Unit
) {
    // The request is sent exactly as constructed, with no paging or version setup.
    val request = GetSongListSceneCategoryApiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp: GetSongListSceneCategoryApiResp = suspendCancellableCoroutine { continuation ->
        val response: GetSongListSceneCategoryApiResp? = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCategoryOfSongListScene"),
                GetSongListSceneCategoryApiResp::class.java
            )
        } catch (e: Exception) {
            // Monitoring runs before the blacklist check, so every failure is recorded even when
            // the QLog line below is suppressed.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchCategoryOfSongListScene\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchCategoryOfSongListScene")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfSongListScene, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Empty response marked as failed, carrying the error reason
            val failed = GsonHelper.fromJsonString("{}", GetSongListSceneCategoryApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The prefix is chosen by exception type, and the exception message is appended after
            // it.
            when (e) {
                is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // The !! holds because both the try and the catch branches yield an object.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<List<Category>> = if (resp.isSuccess()) {
        // The list goes through unchanged, with no generateIdIfNeed pass as in the folder category
        // fetch.
        OpenApiResponse.success(resp.list)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // Success and failure both reach the callback through NetworkClient.onReturn.
    NetworkClient.onReturn(callback, response)
}
