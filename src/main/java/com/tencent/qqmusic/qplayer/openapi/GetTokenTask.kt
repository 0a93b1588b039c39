/*
 * Exchanges the given code for a token string through the open API and passes the result to the
 * callback. The reply is parsed into GetTokenApiResp inside suspendCancellableCoroutine. If an
 * exception is thrown, it is recorded, logged unless getToken is blacklisted in LogUtil, and
 * replaced with a fallback whose ret and subRet are -1 and whose message depends on the exception
 * type. On success the callback receives encryptString. Otherwise it receives the response built
 * by createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun getTokenTask(code: String, callback: CALLBACK<String>) {
    // The request is built from the method name and the code, and six further fields are
    // explicitly set to null before sending.
    val req = GetTokenApiReq("getToken", code).apply {
        appKey = null
        loginType = null
        userLoginType = null
        openId = null
        openAppId = null
        accessToken = null
    }

    val pickOpenApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val jsonResponse = suspendCancellableCoroutine<GetTokenApiResp> { cont ->
        val result = try {
            // Parsing failures thrown by fromJsonElement are caught below as well. For example, a
            // JsonSyntaxException produces an errorMsg of "Json数据解析失败: " followed by its message.
            var jsonObj = NetworkClient.doGetJsonObject(
                pickOpenApiUrl, req, false, false, 0, "getToken"
            )
            GsonHelper.fromJsonElement(jsonObj, GetTokenApiResp::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getToken\$1",
                "invokeSuspend"
            )
            // The error log is skipped when getToken is on LogUtil's blacklist, but
            // MethodCallLogger above still records the exception.
            if (!LogUtil.isInBlackList("getToken")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: getToken, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // Fallback response carrying the local failure reason
            GsonHelper.fromJsonString("{}", GetTokenApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // Resumes once with the parsed reply or the fallback. A null result fails the non-null
        // assertion here.
        cont.resume(result!!)
    }

    val response: OpenApiResponse<String> = if (jsonResponse.isSuccess) {
        // encryptString is passed on unchanged, with no decoding done here.
        OpenApiResponse.success(jsonResponse.encryptString)
    } else {
        NetworkClient.createFromServerResp(jsonResponse)
    }
    // This is the single place where the callback receives the result of this task.
    NetworkClient.onReturn(callback, response)
}
