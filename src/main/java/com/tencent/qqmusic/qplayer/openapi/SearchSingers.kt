/*
 * Runs one singer search page. It caps the page size, sends the request through NetworkClient and
 * parses the reply as SearchSingerListResp, turning any thrown exception into a reply with ret and
 * subRet of -1 and an error message. The parsed reply then becomes one of three things: a success
 * result with the singer list and paging flags, an empty success result for one specific server
 * error, or an error response. SearchReport records successes and failures before NetworkClient
 * delivers the result to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.SearchSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.SearchSingerListResp
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun searchSingers(
    count: Int?,
    keyword: String,
    page: Int,
    callback: (OpenApiResponse<SearchResult>) -> Unit
) {
    val tempLimit = 20
    // The page size never exceeds 20: a null count gives 20, a count of 35 gives 20 and a count of
    // 5 gives 5.
    val limit = min(count ?: tempLimit, tempLimit)
    // The server page number is one more than the caller's, so page 0 goes out as page 1, while
    // the returned response keeps the caller's value.
    val request = SearchSingerListReq(query = keyword, page = page + 1, size = limit)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs inside the suspend block, and the continuation is resumed directly with
    // either the parsed reply or the error reply built in the catch.
    val resp: SearchSingerListResp = suspendCancellableCoroutine { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "search"),
                SearchSingerListResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SearchAPIImpl\$search\$3",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("search")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: search, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // A failed request is turned into an error response instead of being thrown
            GsonHelper.fromJsonString("{}", SearchSingerListResp::class.java).apply {
                // With ret and subRet at -1, the reply cannot match the 100500/-8 branch below.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response!!)
    }
    val result = if (resp.isSuccess()) {
        SearchReport.newSuccessSearch(keyword).report()
        val searchResult = SearchResult(keyword = keyword)
        searchResult.singerList = resp.singerList
        val response = OpenApiResponse.success(searchResult)
        response.page = page
        // hasMore comes from an integer flag: 1 gives true, and 0 or any negative value gives
        // false.
        response.hasMore = resp.hasMore > 0
        response
    } else if (resp.ret == 100500 && resp.subRet == -8) {
        // this server error is answered with an empty search result
        val searchResult = SearchResult(keyword = keyword)
        searchResult.singerList = emptyList()
        val response = OpenApiResponse.success(searchResult)
        response
    } else {
        SearchReport.newFailedSearch(keyword).report()
        // Other failed replies are turned into an error response by NetworkClient from the reply
        // itself.
        NetworkClient.createFromServerResp<SearchResult>(resp)
    }
    NetworkClient.onReturn(callback, result)
}
