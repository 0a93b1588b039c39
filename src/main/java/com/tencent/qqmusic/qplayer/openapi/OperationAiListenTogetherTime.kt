/*
 * Sends the caller's cmd, role id and a seconds value to the open API and hands back either a
 * seconds value from the reply or error text, as a Pair. The request object is built from the
 * three arguments and the endpoint is picked from the global devops flag and channel. The call
 * runs inside suspendCancellableCoroutine, and any Exception becomes a local reply with ret and
 * subRet set to -1. Unlike the trial and login calls, the callback is invoked directly rather than
 * through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.OperationAiListenTogetherTimeReq
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.OperationAiListenTogetherTimeRsp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OpenApiImpl.operationAiListenTogetherTime(
    cmd: String,
    roleId: Long,
    useTimeBySec: Long,
    callback: (Pair<Long, String>) -> Unit,
) {
    val method = "operationAiListenTogetherTime"
    val request = OperationAiListenTogetherTimeReq(cmd, roleId, useTimeBySec)
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )

    // The request and the parsing run inline, so the coroutine's thread waits for them. Exceptions
    // are caught here, and the failure Pair has the same shape that
    // OperationAiListenTogetherTimeErrorHandler produces.
    val rsp = suspendCancellableCoroutine<OperationAiListenTogetherTimeRsp> { continuation ->
        val result = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, method),
                OperationAiListenTogetherTimeRsp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$operationAiListenTogetherTime\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(method)) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Build an empty failure response carrying the error description
            val failed = GsonHelper.fromJsonString("{}", OperationAiListenTogetherTimeRsp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // This uses the same prefix-per-exception-type message as the other calls. It reaches
            // the caller as the second element of the failure Pair.
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            failed
        }
        continuation.resume(result)
    }

    // On success the callback gets the seconds from the reply and an empty string. Otherwise it
    // gets -1 and errorMsg, so a timeout yields -1 with the timeout prefix and message.
    if (rsp.isSuccess) {
        callback(Pair(rsp.use_time_bysec, ""))
    } else {
        callback(Pair(-1L, rsp.errorMsg))
    }
}
