/*
 * Deletes one song list by sending an OperSongListApiReq with operation "del" to an open API URL
 * chosen from the devops flag and channel. The request runs inside suspendCancellableCoroutine,
 * whose block resumes with either the parsed reply or an error reply built locally. Both outcomes
 * then go through the same isSuccess check and are handed to callback via onReturn.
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
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 删除歌单，结果以 OpenApiResponse<Boolean> 通过 callback 返回
 */
internal suspend fun FolderAPIImpl.deleteFolderAction(folderId: String, callback: (OpenApiResponse<Boolean>) -> Unit) {
    val request: BaseEdgeRequest = OperSongListApiReq("del", folderId)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block resumes the continuation itself before it returns, so the suspension ends once the
    // request call and parsing are done.
    val resp = suspendCancellableCoroutine<OperSongListApiResp> { cont ->
        val response: OperSongListApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "deleteFolder"),
                OperSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$deleteFolder\$1",
                "invokeSuspend"
            )
            // MethodCallLogger records every caught exception. The QLog error line is written only
            // when "deleteFolder" is not blacklisted.
            if (!LogUtil.isInBlackList("deleteFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: deleteFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个带错误信息的空响应
            val errorResp = GsonHelper.fromJsonString("{}", OperSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The errorMsg prefix depends on the exception type. For example, a
            // SocketTimeoutException with message "Read timed out" gives "接口请求超时: Read timed out".
            if (e is JsonSyntaxException) {
                errorResp.errorMsg = "Json数据解析失败: ${e.message}"
            } else if (e is SocketTimeoutException) {
                errorResp.errorMsg = "接口请求超时: ${e.message}"
            } else {
                errorResp.errorMsg = "请求失败: ${e.message}"
            }
            errorResp
        }
        cont.resume(response!!)
    }
    NetworkClient.onReturn(
        callback,
        if (resp.isSuccess) {
            OpenApiResponse.success(true)
        } else {
            NetworkClient.createFromServerResp(resp)
        }
    )
}
