/*
 * Fetches recently played albums and reports them to a callback as an OpenApiResponse. fetch
 * builds a request from updateTime, picks the open API URL from the global devops and channel
 * settings, and parses the JSON reply into GetRecentPlayApiResp inside
 * suspendCancellableCoroutine. An Exception while requesting or parsing is logged and swapped for
 * a fallback response with error codes, so the mapping step still runs. That mapping yields a
 * success, an empty success or a server error, which is passed once to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchRecentPlayAlbumTask(
    private val updateTime: Long,
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) {

    suspend fun fetch() {
        // The first argument 3 is what sets this request apart from the folder task, which passes
        // 4; updateTime is forwarded unchanged.
        val request: BaseEdgeRequest = GetRecentPlayApiReq(3, updateTime)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val method = "fetchRecentPlayAlbum"
        val resp = suspendCancellableCoroutine<GetRecentPlayApiResp> { continuation ->
            val response: GetRecentPlayApiResp? = try {
                GsonHelper.fromJsonElement(                    NetworkClient.doGetJsonObject(url, request, false, true, 0, method),
                    GetRecentPlayApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchRecentPlayAlbum\$1",
                    "invokeSuspend"
                )
                // Methods on LogUtil's blacklist skip the error log, but the exception has already
                // been reported to MethodCallLogger above.
                if (!LogUtil.isInBlackList(method)) {
                    QLog.logErrorThrowable(
                        "NetworkClient",
                        "[doGetString] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // Fall back to an empty response marked as failed
                GsonHelper.fromJsonString("{}", GetRecentPlayApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                }
            }
            // Resumes once with either the parsed or the fallback response; a null parse result
            // makes the not-null assertion throw here.
            continuation.resume(response!!)
        }

        val apiResp: OpenApiResponse<List<Album>> = if (resp.isSuccess) {
            // A successful response without recentData or album still succeeds, with an empty
            // list.
            val data = resp.recentData?.album ?: emptyList()
            OpenApiResponse.createSuccess(data)
        } else {
            // A subRet of -300 gives an empty success, while the fallback's -1 reaches
            // createFromServerResp.
            if (resp.subRet == -300) {
                OpenApiResponse.createSuccess(emptyList<Album>())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
        }

        NetworkClient.onReturn(callback, apiResp)
    }
}
