/*
 * Fetches one page of union VIP orders from the open API with the ListVipOrders command. The
 * optional time values, page size and page token are set as request keys, and the JSON reply is
 * parsed inside suspendCancellableCoroutine. Any exception becomes a failed response with ret and
 * subRet of -1 and a message chosen by exception type. A successful reply is wrapped with paging
 * fields taken from its nextPageToken. Otherwise NetworkClient builds the error response, and
 * either result reaches the callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.UnionVipOrderListResp
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun getUnionVipOrderList(
    startTime: Long?,
    endTime: Long?,
    pageSize: Int,
    nextPageToken: String?,
    callback: (OpenApiResponse<UnionVipOrderListResp>) -> Unit
) {
    // Each argument goes in under its own key, and pageToken carries the nextPageToken returned
    // with the previous page so the server can continue from there.
    val baseRequest = BaseOPIPostRequestBuilder()
        .setCmd("ListVipOrders")
        .setKV("startCreateTime", startTime)
        .setKV("endCreateTime", endTime)
        .setKV("pageSize", pageSize)
        .setKV("pageToken", nextPageToken)
        .build()

    val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block resumes immediately with either the parsed reply or a made-up failure, so no
    // exception from the request or the parsing reaches the code below.
    val resp = suspendCancellableCoroutine<UnionVipOrderListResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(baseUrl, baseRequest, false, true, 0, "getUnionVipOrderList"),
                UnionVipOrderListResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/VipApiImpl\$getUnionVipOrderList\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("getUnionVipOrderList")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getUnionVipOrderList, cmd: ${baseRequest.requestCmd}, sign: ${baseRequest.reqSign}, err: ",
                    e
                )
            }
            // Empty response marked as failed, carrying the error reason
            val errorResp: UnionVipOrderListResp =
                GsonHelper.fromJsonString("{}", UnionVipOrderListResp::class.java).apply {
                    // Setting -1 on an otherwise default object parsed from "{}" marks it as a
                    // failure rather than as a valid empty page.
                    ret = -1
                    subRet = -1
                }
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        continuation.resume(response!!)
    }
    val result: OpenApiResponse<UnionVipOrderListResp> = if (resp.isSuccess) {
        val response = OpenApiResponse.success(resp)
        // hasMore follows the server token. A token such as "p2" gives true and is handed back for
        // the next call, while a null or empty token gives false and ends paging.
        response.hasMore = !resp.nextPageToken.isNullOrEmpty()
        response.nextPageToken = resp.nextPageToken
        response
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
