/*
 * Creates a new song-list folder with the given name and passes the new folder id to the callback.
 * The add request runs synchronously inside suspendCancellableCoroutine. Any exception from the
 * call or from JSON parsing is replaced by an empty response marked ret -1 and subRet -1, with an
 * error message chosen by exception type. This way both paths reach one isSuccess check. No
 * favorite report is sent here.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun createFolderRequest(folderName: String, callback: (OpenApiResponse<String>) -> Unit) {
    val request: BaseEdgeRequest = OperSongListApiReq(operCMD = "add", songListName = folderName)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<OperSongListApiResp> { continuation ->
        val response = try {
            val elem = NetworkClient.doGetJsonObject(url, request, false, true, 0, "createFolder")
            GsonHelper.fromJsonElement(elem, OperSongListApiResp::class.java)
        } catch (e: Exception) {
            // Only Exception subclasses are caught here. Throwables that are not Exceptions leave
            // the block uncaught.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$createFolder\$1", "invokeSuspend")
            if (!LogUtil.isInBlackList("createFolder")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: createFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            }
            // 请求失败时返回带错误码的空响应
            val failed = GsonHelper.fromJsonString("{}", OperSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // Example: a JsonSyntaxException with message "Expected BEGIN_OBJECT" gives errorMsg
            // "Json数据解析失败: Expected BEGIN_OBJECT".
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            failed
        }
        continuation.resume(response!!)
    }
    // On success the value is the songListId from the reply. Otherwise createFromServerResp turns
    // the reply into an error response.
    val result: OpenApiResponse<String> = if (resp.isSuccess) OpenApiResponse.success(resp.songListId) else NetworkClient.createFromServerResp(resp)
    NetworkClient.onReturn(callback, result)
}
