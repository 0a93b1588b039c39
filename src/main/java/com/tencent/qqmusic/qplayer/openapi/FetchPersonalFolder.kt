/*
 * Loads the current user's song lists (GetMySongListApiReq) and hands them to the callback as an
 * OpenApiResponse of folders. The request and the JSON parse run inside
 * suspendCancellableCoroutine. Any exception there is logged and becomes a GetMySongListApiResp
 * with ret and subRet at -1 and a readable errorMsg. The code after the suspension therefore deals
 * with only one object, and it routes that object through isSuccess and then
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetMySongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetMySongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchPersonalFolder(
    callback: (OpenApiResponse<List<Folder>>) -> Unit,
) {
    val req: BaseEdgeRequest = GetMySongListApiReq()
    // Read from Global each call, so flag or channel changes take effect on the next request.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val parsed = suspendCancellableCoroutine<GetMySongListApiResp> { continuation ->
        val resp = try {
            // doGetJsonObject returns its result directly, so resume runs once before the block
            // returns, whether parsing succeeded or the catch branch built a substitute.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchPersonalFolder"),
                GetMySongListApiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchPersonalFolder\$1",
                "invokeSuspend",
            )
            // The blacklist check controls only logging; the caller still gets an error response.
            if (!LogUtil.isInBlackList("fetchPersonalFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchPersonalFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e,
                )
            }
            // 请求失败时返回空响应并带上错误信息
            GsonHelper.fromJsonString("{}", GetMySongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // Example: a JsonSyntaxException from malformed data gives errorMsg "Json数据解析失败: "
                // followed by its message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(resp)
    }
    // Both server replies and the locally built failure object take this branch decision.
    val response = if (parsed.isSuccess()) {
        OpenApiResponse.success(parsed.list)
    } else {
        NetworkClient.createFromServerResp(parsed)
    }
    NetworkClient.onReturn(callback, response)
}
