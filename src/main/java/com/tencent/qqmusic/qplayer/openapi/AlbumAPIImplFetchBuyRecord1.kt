/*
 * Fetches one page of purchase records for a given tag and reports it through the callback, as a
 * suspend block run on a coroutine scope. It builds a GetBuyRecordReq, fetches JSON through
 * NetworkClient inside suspendCancellableCoroutine, and parses it into GetBuyRecordResp. Any
 * exception becomes a failed response with ret and subRet of -1, so the code after the request
 * deals with only one response type. A success becomes a BuyResult, and a failure is converted by
 * NetworkClient.createFromServerResp; both are handed to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.buy.GetBuyRecordReq
import com.tencent.qqmusic.qplayer.openapi.network.buy.GetBuyRecordResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * The page is zero-based for callers and is echoed back unchanged in response.page, while the
 * request sends page + 1; for example, page 0 asks the server for page 1. The tag is sent as the
 * record type and also picks which list goes into the result.
 */
internal class AlbumAPIImplFetchBuyRecord1(
    private val page: Int,
    private val tag: Int,
    private val callback: (OpenApiResponse<BuyResult>) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The server counts pages from 1
        val request: BaseEdgeRequest = GetBuyRecordReq(tag, page + 1)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The request runs and finishes inside this block, so resume is called once, with either
        // the parsed response or the fallback built in the catch.
        val resp: GetBuyRecordResp = suspendCancellableCoroutine { continuation ->
            val response: GetBuyRecordResp = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchBuyRecord"),
                    GetBuyRecordResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchBuyRecord\$1",
                    "invokeSuspend"
                )
                // The warning is dropped for blacklisted method names, but MethodCallLogger above
                // has already recorded the exception.
                if (!LogUtil.isInBlackList("fetchBuyRecord")) {
                    QLog.w(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchBuyRecord, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // The fallback is parsed from an empty JSON object and then marked with -1 codes,
                // so it takes the createFromServerResp branch below. The errorMsg prefix depends
                // on the exception kind (JSON syntax error, socket timeout or anything else),
                // followed by the exception message.
                GsonHelper.fromJsonString("{}", GetBuyRecordResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                }
            }
            continuation.resume(response)
        }

        val response: OpenApiResponse<BuyResult>
        if (resp.isSuccess()) {
            val result = BuyResult(tag)
            // For tag 3 the result is filled from books; every other tag uses albums. Both end up
            // in result.albums.
            if (tag == 3) {
                result.albums = resp.books
            } else {
                result.albums = resp.albums
            }
            response = OpenApiResponse.success(result)
            response.page = page
            // A missing total count is reported as 0.
            response.totalCount = resp.totalCount ?: 0
            // More pages follow while the server hands out a next-page token
            response.hasMore = !resp.nextPageToken.isNullOrEmpty()
        } else {
            response = NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }
}
