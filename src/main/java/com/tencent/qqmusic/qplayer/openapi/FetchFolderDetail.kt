/*
 * Loads one folder's detail by id as a suspend extension on NetworkClient. Inside
 * suspendCancellableCoroutine, the raw JSON from doGetJsonObject is wrapped in a JsonResponse.
 * Exceptions are logged and replaced by a built error response, so the continuation is resumed
 * either way. Only a successful response is decoded into a Folder, after resumption, and the
 * resulting OpenApiResponse reaches the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun NetworkClient.fetchFolderDetail(folderId: String, callback: (OpenApiResponse<Folder>) -> Unit) {
    val request = GetSongListDetailApiReq(folderId, 0, 0)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            val jsonObject = doGetJsonObject(url, request, false, true, 0, "fetchFolderDetail")
            // The body stays as raw JSON here, and decoding into Folder waits until isSuccess has
            // been checked.
            JsonResponse(jsonObject)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchFolderDetail\$1",
                "invokeSuspend"
            )
            // Unlike fetchCollectedFolder, this error is logged without checking
            // LogUtil.isInBlackList.
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchFolderDetail, cmd: " + request.requestCmd +
                    ", sign: " + request.reqSign + ", err: ",
                e
            )
            // A failed request still yields a response, marked with ret/subRet -1
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                // This uses the same three-way message choice as fetchCollectedFolder: JSON syntax
                // error, socket timeout, or any other exception.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(response)
    }
    val result = if (resp.isSuccess()) {
        // Decoding runs outside the try/catch above. A null result is reported as a JSON-parse
        // failure, so a success response always carries a non-null Folder.
        val data = GsonHelper.safeFromJsonElement(resp.jsonObj, Folder::class.java)
        if (data == null) {
            OpenApiResponse.failure("Json数据解析失败")
        } else {
            OpenApiResponse.success(data)
        }
    } else {
        createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
