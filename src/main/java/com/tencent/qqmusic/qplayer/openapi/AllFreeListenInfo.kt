/*
 * Fetches every temporary free-listen entry from the open API and reports it through callback. A
 * POST-built request carrying only the ListTemporaryFreeInfo command is sent, and the JSON reply
 * is parsed inside suspendCancellableCoroutine. Any exception there becomes a response with ret
 * and subRet of -1 and an error message, so the coroutine always resumes with a value. A failing
 * response goes through NetworkClient.createFromServerResp, and a successful one yields its list.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.free.ListTemporaryFreeInfoResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 通过 ListTemporaryFreeInfo 获取全部限免信息
 */
internal suspend fun fetchAllFreeListenInfo(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) {
    // Only the command name is set; no other parameters go into the request.
    val req = BaseOPIPostRequestBuilder().apply {
        setCmd("ListTemporaryFreeInfo")
    }.build()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val response = suspendCancellableCoroutine<ListTemporaryFreeInfoResp> { continuation ->
        val resp: ListTemporaryFreeInfoResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "getAllFreeListenInfo"),
                ListTemporaryFreeInfoResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getAllFreeListenInfo\$1",
                "invokeSuspend"
            )
            // The blacklist check only silences this log line; the exception was already logged
            // above.
            if (!LogUtil.isInBlackList("getAllFreeListenInfo")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getAllFreeListenInfo, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个空响应并填入错误信息
            GsonHelper.fromJsonString("{}", ListTemporaryFreeInfoResp::class.java).apply {
                ret = -1
                subRet = -1
                // The prefix is chosen by exception type, parse error, timeout or other, and
                // e.message is appended.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        continuation.resume(resp!!)
    }
    // The synthetic -1 response from the catch also lands in this branch.
    val result = if (!response.isSuccess) {
        NetworkClient.createFromServerResp<List<FreeListenInfo>>(response)
    } else {
        // A missing freeInfoList becomes an empty list, so success never carries null.
        OpenApiResponse.success(response.freeInfoList.orEmpty())
    }
    NetworkClient.onReturn(callback, result)
}
