/*
 * Fetches one page of AI song-list folders and passes the outcome to a callback. A paged request
 * is built, sent with a blocking JSON GET inside suspendCancellableCoroutine, and parsed into
 * GetSongListAiResp. If anything throws, the code builds a response object with ret and subRet set
 * to -1 and an error message instead, so the code after the suspension always gets a response of
 * the same type. That response becomes either a success holding the folder list and hasMore, or an
 * error response from NetworkClient, and is delivered through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun FolderAPIImpl.fetchAllTypeAiSongList(
    size: Int,
    page: Int,
    callback: (OpenApiResponse<List<Folder>>) -> Unit
) {
    // Before sending, the request is switched to its full version and given the page size and
    // number, which are passed through unchecked.
    val request = GetSongListAiReq().apply {
        convertToFullVersion()
        setPagination(size, page)
    }
    // The endpoint is picked from the global devops flag and channel on every call, so changes to
    // them take effect on the next fetch.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp: GetSongListAiResp = suspendCancellableCoroutine { continuation ->
        val response: GetSongListAiResp? = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAllTypeAiSongList"),
                GetSongListAiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchAllTypeAiSongList\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchAllTypeAiSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAllTypeAiSongList, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Empty response marked as failed, carrying the error reason
            val failed = GsonHelper.fromJsonString("{}", GetSongListAiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type: parse failure, socket timeout, or
            // anything else. The exception message is appended and reads "null" when absent.
            when (e) {
                is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // The !! holds because both the try and the catch branches produce an object, and the
        // block resumes before it returns.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<List<Folder>> = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.list).also {
            "fetchAllTypeAiSongList: " + resp.hasMore
            // The server's hasMore is copied onto the response so the caller can tell whether more
            // pages exist.
            it.updateHasMore(resp.hasMore)
        }
    } else {
        // Replies that fail isSuccess are turned into an error response by NetworkClient.
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
