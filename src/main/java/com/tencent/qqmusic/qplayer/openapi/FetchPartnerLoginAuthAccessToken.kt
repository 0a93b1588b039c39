/*
 * Exchanges a partner login's code, open id, login token and biz value for an access token through
 * the open API, and hands the outcome to a callback. The request and URL are built first. The
 * network call and the parse into GetTokenApiResp run directly inside suspendCancellableCoroutine,
 * which is resumed within its own block. Exceptions from either step are turned into a failed
 * response rather than escaping, so control reaches the success-or-failure branch. Success passes
 * on only encryptString; failure goes through NetworkClient.createFromServerResp, and both paths
 * end in NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenByPartnerLoginApiReq
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchPartnerLoginAuthAccessToken(
    partnerCode: String,
    openId: String,
    loginToken: String,
    biz: String,
    callback: (OpenApiResponse<String>) -> Unit,
) {
    val req = GetTokenByPartnerLoginApiReq(partnerCode, openId, loginToken, biz)
    // loginType is set to null after construction, overriding any value the constructor gave it.
    req.loginType = null
    // The endpoint is picked from Global.isDevopsEnabled and Global.channel on every call, so a
    // change to either takes effect on the next fetch.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // A failed request resumes with an error response (ret = -1) instead of throwing
    val resp = suspendCancellableCoroutine<GetTokenApiResp> { continuation ->
        val result = try {
            // The parse sits in the same try as the request, so a malformed reply is handled by
            // the same catch as a network error.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, false, 0, "fetchPartnerLoginAuthAccessToken"),
                GetTokenApiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchPartnerLoginAuthAccessToken\$1",
                "invokeSuspend",
            )
            // Only this error log is skipped when the method name is blacklisted; the exception
            // record above is written regardless.
            if (!LogUtil.isInBlackList("fetchPartnerLoginAuthAccessToken")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchPartnerLoginAuthAccessToken, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e,
                )
            }
            // Parsing an empty object yields a GetTokenApiResp with default fields, which is then
            // marked failed with ret and subRet of -1.
            val errorResp = GsonHelper.fromJsonString("{}", GetTokenApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix separates a JSON parse failure, a timeout and any other error,
            // followed by the exception's own message.
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            errorResp
        }
        // Because resume is called inside the block, the coroutine gets its value at once instead
        // of waiting on an outside callback.
        continuation.resume(result!!)
    }
    val response = if (resp.isSuccess) {
        // Only encryptString reaches the caller; the other fields of the reply are dropped here.
        OpenApiResponse.success(resp.encryptString)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
