/*
 * Implements the singer half of the open API by handing each request to NetworkClient.launchOnBg,
 * which takes a body and an error handler. Most methods forward to package-level functions of the
 * same name, passing a callback that is never null, and use a matching error-handler class.
 * collectSinger and fetchCollectedSinger build their own request instead. They fetch and parse
 * JSON inside suspendCancellableCoroutine, turn any exception into a response with ret and subRet
 * set to -1, map that to an OpenApiResponse, and deliver it through NetworkClient.onReturn. The
 * class holds no state apart from its companion constants.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.ISingerAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListResp
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SingerAPIImpl : ISingerAPI {

    override fun fetchHotSingerListWithFilter(
        area: Int,
        sex: Int,
        genre: Int,
        index: String,
        pageNo: Int,
        cb: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) {
        // A null cb becomes a no-op lambda, so the background body and the error handler can call
        // it without checks.
        val callback = cb ?: {}
        NetworkClient.launchOnBg({
            // The package-level function has to be fully qualified. An unqualified call with these
            // arguments would resolve to this member override and call itself.
            com.tencent.qqmusic.qplayer.openapi.fetchHotSingerListWithFilter(area, sex, genre, index, pageNo, callback)
        }, FetchHotSingerListWithFilterErrorHandler(callback))
    }

    override fun fetchSingerWiki(id: Int?, mid: String?, cb: ((OpenApiResponse<SingerWiki>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg(FetchSingerWiki(id, mid, callback), FetchSingerWikiErrorHandler(callback))
    }

    override fun collectSinger(isCollect: Boolean, singerIdList: List<Int>, cb: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Collecting sends cmd 1, and uncollecting sends cmd 2.
            val type = when (isCollect) {
                true -> 1
                else -> 2
            }
            val req = OrderSingerListReq(
                cmd = type,
                singerIdList = singerIdList,
            )
            // The endpoint is read from the global devops flag and channel on every call, so
            // changes to them apply to the next request.
            val destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

            // The block calls resume exactly once, with either the parsed response or a failure
            // response built below.
            val response = suspendCancellableCoroutine<OrderSingerListResp> { cont ->
                val result = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(
                            destUrl,
                            req,
                            false,
                            true,
                            0,
                            "collectSinger"
                        ),
                        OrderSingerListResp::class.java
                    )
                } catch (e: Exception) {
                    // The blacklist only suppresses the log line; the failure response is still
                    // built.
                    if (!LogUtil.isInBlackList("collectSinger")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: collectSinger, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response carrying the failure reason
                    val failed = GsonHelper.fromJsonString("{}", OrderSingerListResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    // The message prefix is picked by exception class (JSON parse error, socket
                    // timeout, anything else), and the exception's own message is appended.
                    failed.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                    failed
                }
                // If the parse returns null, !! throws out of this block instead of resuming.
                cont.resume(result!!)
            }

            // On success the caller only gets true. On failure the server's failed IDs are logged,
            // and the server's codes and message are copied into the response.
            val info: OpenApiResponse<Boolean> = if (response.isSuccess()) {
                OpenApiResponse.success(true)
            } else {
                MLog.info(TAG, "[collectSinger] isCollet: $isCollect, failureSingerList: ${response.failureSingerIdList}")
                NetworkClient.createFromServerResp(response)
            }

            // Here cb is passed as it is, possibly null, rather than being wrapped in a no-op
            // lambda.
            NetworkClient.onReturn(cb, info)
        }, {
            // An exception that escapes the body is turned into an error response for the same
            // callback.
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchOftenSingerList(cb: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchOftenSingerList(callback) }, FetchOftenSingerListErrorCallback(callback))
    }

    override fun fetchHotSingerListWithRecommendSinger(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg({
            com.tencent.qqmusic.qplayer.openapi.fetchHotSingerListWithRecommendSinger(area, sex, genre, pageNo, callback)
        }, FetchHotSingerListWithRecommendSingerErrorHandler(callback))
    }

    override fun fetchHotSingerList(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)?) {
        // Reuses the recommend request and keeps only its singer list. When data is null, the
        // caller still gets the server's ret, subRet and errorMsg together with an empty list.
        fetchHotSingerListWithRecommendSinger(area, sex, genre, pageNo) {
            cb?.invoke(OpenApiResponse.create(it.ret, it.subRet, it.errorMsg, it.data?.singerList ?: emptyList()))
        }
    }

    override fun fetchSingerDetail(id: Int?, mid: String?, pageNo: Int, order: Int, pageSize: Int, needRecommendBigImg: Boolean, needRecommendSong: Boolean, cb: ((OpenApiResponse<SingerDetail>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg({
            // The target function takes pageNo, pageSize, order in that order, which differs from
            // this method's order, pageSize parameter order.
            com.tencent.qqmusic.qplayer.openapi.fetchSingerDetail(id, mid, pageNo, pageSize, order, needRecommendBigImg, needRecommendSong, callback)
        }, FetchSingerDetailErrorCallback(callback))
    }

    override fun fetchSongOfSinger(id: Int?, mid: String?, order: Int, pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg({
            // Arguments are reordered the same way as in fetchSingerDetail: pageNo, pageSize,
            // order.
            com.tencent.qqmusic.qplayer.openapi.fetchSongOfSingerRequest(id, mid, pageNo, pageSize, order, callback)
        }, FetchSongOfSingerErrorHandler(callback))
    }

    override fun fetchCollectedSinger(pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // The page size is clamped to 1..PAGE_SIZE_LIMIT and pageNo counts zero-based pages.
            // For example, pageSize 50 becomes 20, so pageNo 2 requests begin 40, num 20, and
            // pageSize 0 becomes 1.
            val finalPageSize = pageSize.coerceIn(1, PAGE_SIZE_LIMIT)
            val req = GetOrderSingerListReq(
                begin = pageNo * finalPageSize,
                num = finalPageSize,
            )
            val destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

            val response = suspendCancellableCoroutine<GetOrderSingerListResp> { cont ->
                val result = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(
                            destUrl,
                            req,
                            false,
                            true,
                            0,
                            "fetchCollectedSinger"
                        ),
                        GetOrderSingerListResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchCollectedSinger")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCollectedSinger, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response carrying the failure reason
                    val failed = GsonHelper.fromJsonString("{}", GetOrderSingerListResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    failed.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                    failed
                }
                // If the parse returns null, !! throws out of this block instead of resuming.
                cont.resume(result!!)
            }

            val info: OpenApiResponse<List<Singer>> = if (response.isSuccess()) {
                // A null singerList becomes an empty list. hasMore is true only when the server
                // field is exactly 1.
                OpenApiResponse.success(response.singerList ?: emptyList()).also {
                    it.hasMore = response.hasMore == 1
                }
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchSingerFavState(id: Int?, mid: String?, cb: ((OpenApiResponse<Int>) -> Unit)?) {
        val callback = cb ?: {}
        NetworkClient.launchOnBg(FetchSingerFavState(id, mid, callback), FetchSingerFavStateErrorHandler(callback))
    }

    companion object {
        const val TAG = "SingerAPIImpl"
        /**
         * Upper bound used by fetchCollectedSinger when clamping the requested page size.
         */
        const val PAGE_SIZE_LIMIT = 20
    }
}
