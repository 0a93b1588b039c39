/*
 * Requests the list of global AI accompany roles from the open API and delivers it to a callback
 * as an OpenApiResponse of a role list. Unlike a plain JSON wrapper, the raw JSON is parsed
 * straight into AiGlobalAccompanyResp inside the coroutine block. As a result, a parse exception
 * is caught there together with network errors. Caught exceptions become an AiGlobalAccompanyResp
 * with -1 codes and a message, and error logging is skipped when the method name is blacklisted. A
 * success response yields its roles with nulls removed. Any other response goes through
 * NetworkClient, and a separate lambda handles Throwables for the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.AiGlobalAccompanyResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun OpenApiImpl.getGlobalAiAccompanyRoleList(
    callback: (OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit
) {
    // The request is a POST built from the command name only, with no other fields set.
    val request: BaseEdgeRequest = BaseOPIPostRequestBuilder()
        .setCmd("ListAiPlayerCompanionsInfos")
        .build()
    val openApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Resumes with the typed response directly, so no second parsing step is needed after the
    // suspension.
    val response = suspendCancellableCoroutine<AiGlobalAccompanyResp> { cont ->
        val resp = try {
            NetworkClient.doGetJsonObject(
                openApiUrl, request, false, true, 0, "getGlobalAiAccompanyRoleList"
            ).run {
                // Parsing happens inside the try, so a malformed body reaches the catch below and
                // its JsonSyntaxException selects the parse-failure message.
                GsonHelper.fromJsonElement(this, AiGlobalAccompanyResp::class.java)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getGlobalAiAccompanyRoleList\$1",
                "invokeSuspend"
            )
            // QLog output is suppressed when this method name is in the LogUtil blacklist; the
            // monitor log above is written either way.
            if (!LogUtil.isInBlackList("getGlobalAiAccompanyRoleList")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getGlobalAiAccompanyRoleList, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Failed requests still yield a response carrying the error
            GsonHelper.fromJsonString("{}", AiGlobalAccompanyResp::class.java).apply {
                // The error response reuses the same -1 codes and type-based messages as the other
                // open API calls: parse failure, timeout, or generic failure.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(resp!!)
    }

    val ret = if (response.isSuccess()) {
        // Null entries are dropped before success is reported, e.g. a role list of [a, null, b]
        // reaches the callback as [a, b].
        OpenApiResponse.success(response.roleList.filterNotNull())
    } else {
        // Non-success responses, including server errors, are converted by NetworkClient from the
        // response object.
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, ret)
}

/**
 * Builds a lambda that reports any Throwable it receives to the callback as an error response.
 */
internal fun OpenApiImpl.globalAiAccompanyRoleListErrorHandler(
    callback: (OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit
): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
