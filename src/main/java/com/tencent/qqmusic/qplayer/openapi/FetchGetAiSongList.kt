/*
 * Requests the AI song-list folders, a call that takes no parameters, and reports the outcome
 * through a callback. The request and its Gson parsing run inside suspendCancellableCoroutine. Any
 * exception there is logged and swapped for an empty response object marked as failed, so the code
 * after the suspension still has a response to map. Success yields the bare list without paging
 * fields. Failure goes through createFromServerResp, and both outcomes reach the callback via
 * NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchGetAiSongList(callback: (response: OpenApiResponse<List<Folder>>) -> Unit) {
    val req: BaseEdgeRequest = GetSongListAiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // On failure, fall back to an empty response that carries the error
    val resp = suspendCancellableCoroutine<GetSongListAiResp> { cont ->
        val result = try {
            // The block executes immediately on the calling thread, so resume only runs after the
            // request and parsing have finished or thrown.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchGetAiSongList"),
                GetSongListAiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchGetAiSongList\$1",
                "invokeSuspend"
            )
            // The failure is logged unless this method name is on LogUtil's blacklist. The message
            // includes the request command and signature.
            if (!LogUtil.isInBlackList("fetchGetAiSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchGetAiSongList, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                    e
                )
            }
            // The fallback starts from an empty JSON object, then ret and subRet are set to -1 and
            // the message is picked by exception type.
            GsonHelper.fromJsonString("{}", GetSongListAiResp::class.java).apply {
                setRet(-1)
                setSubRet(-1)
                if (e is JsonSyntaxException) {
                    setErrorMsg("Json数据解析失败: ${e.message}")
                } else if (e is SocketTimeoutException) {
                    setErrorMsg("接口请求超时: ${e.message}")
                } else {
                    setErrorMsg("请求失败: ${e.message}")
                }
            }
        }
        cont.resume(result)
    }
    // Unlike the category fetch, no page, totalCount or hasMore is set on success.
    val openApiResp = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.list)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, openApiResp)
}
