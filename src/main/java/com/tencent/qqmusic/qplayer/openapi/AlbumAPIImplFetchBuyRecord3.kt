/*
 * Fetches one page of purchased songs and reports it through the callback, as a suspend block run
 * on a coroutine scope. The request always asks for record type 2, whatever the tag. Any exception
 * in the fetch or the parse becomes a failed GetBuyRecordResp with ret and subRet of -1. On
 * success, the tag decides which songs are kept from the server's songList, filtered by
 * songVersion. The BuyResult or the converted error then goes to NetworkClient.onReturn.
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
 * The page is zero-based for callers: page 2 requests server page 3 and is returned as
 * response.page 2. The tag does not change the request; it only drives the filter, and any tag
 * other than 2 or 4 keeps no songs.
 */
internal class AlbumAPIImplFetchBuyRecord3(
    private val page: Int,
    private val tag: Int,
    private val callback: (OpenApiResponse<BuyResult>) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Song records are always requested with type 2 and split by version below
        val request: BaseEdgeRequest = GetBuyRecordReq(2, page + 1)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The fetch completes inside the block, so resume runs once, with either the parsed
        // response or the fallback.
        val resp: GetBuyRecordResp = suspendCancellableCoroutine { continuation ->
            val response: GetBuyRecordResp = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchBuyRecord"),
                    GetBuyRecordResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchBuyRecord\$3",
                    "invokeSuspend"
                )
                // Blacklisted method names skip only this warning; the exception is still passed
                // to MethodCallLogger.
                if (!LogUtil.isInBlackList("fetchBuyRecord")) {
                    QLog.w(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchBuyRecord, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // An empty-JSON response marked with -1 codes sends the failure down the
                // createFromServerResp branch. The errorMsg prefix is chosen by exception type
                // (JSON syntax error, socket timeout, other), followed by the message.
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
            // Example with versions [823, 5, 823]: tag 2 keeps the one song with version 5, and
            // tag 4 keeps both 823 songs. A null songList stays null.
            val type = tag
            // Tag 2 keeps songs whose version is not 823, tag 4 only those with version 823
            result.songList = resp.songList?.filter { info ->
                (type == 2 && info.songVersion != 823) || (type == 4 && info.songVersion == 823)
            }
            response = OpenApiResponse.success(result)
            response.page = page
            // totalCount and hasMore describe the server's unfiltered page, so a filtered page can
            // be empty while hasMore is still true.
            response.totalCount = resp.totalCount ?: 0
            // More pages follow while the server hands out a next-page token
            response.hasMore = !resp.nextPageToken.isNullOrEmpty()
        } else {
            response = NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }
}
