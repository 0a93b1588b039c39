/*
 * Loads every folder category in one unpaged request and passes the result to a callback. The
 * request goes out as a blocking JSON GET inside suspendCancellableCoroutine and is parsed into
 * GetSongListAllCategoryApiResp. If an exception is thrown, the result is instead a response with
 * ret and subRet set to -1 and a message chosen by exception type. On success, each category gets
 * an id where needed before the list is wrapped. Otherwise NetworkClient builds an error response,
 * and onReturn delivers whichever one results.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAllCategoryApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAllCategoryApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun FolderAPIImpl.fetchCategoryOfFolder(
    callback: (OpenApiResponse<List<Category>>) -> Unit
) {
    // Unlike the AI song-list fetch, this request gets no pagination or version setup.
    val request = GetSongListAllCategoryApiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp: GetSongListAllCategoryApiResp = suspendCancellableCoroutine { continuation ->
        val response: GetSongListAllCategoryApiResp? = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCategoryOfFolder"),
                GetSongListAllCategoryApiResp::class.java
            )
        } catch (e: Exception) {
            // The exception is recorded under a fixed class and method label. It is then printed
            // to QLog unless this method name is blacklisted.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchCategoryOfFolder\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchCategoryOfFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfFolder, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Empty response marked as failed, carrying the error reason
            val failed = GsonHelper.fromJsonString("{}", GetSongListAllCategoryApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The prefix is picked from three cases (JSON parse failure, socket timeout, any other
            // exception), and e.message is appended.
            when (e) {
                is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // Both branches yield an object, so the !! holds and the suspension ends as soon as the
        // blocking call and parsing finish.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<List<Category>> = if (resp.isSuccess()) {
        val list = resp.list
        // generateIdIfNeed mutates each category in the server list, so the callback receives
        // those same objects with ids filled in where needed.
        for (category in list) {
            category.generateIdIfNeed()
        }
        OpenApiResponse.success(list)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // The callback is reached through onReturn on both the success and the failure paths.
    NetworkClient.onReturn(callback, response)
}
