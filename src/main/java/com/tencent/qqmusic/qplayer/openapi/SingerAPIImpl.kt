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
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOftenSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOftenSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerDetailReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerDetailResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerFavStateReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerFavStateResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerWikiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerWikiResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSongOfSingerReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSongOfSingerResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListResp
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Every method runs its request in NetworkClient.launchOnBg and delivers its result through
 * NetworkClient.onReturn. Failures are turned into responses rather than thrown to the caller.
 */
class SingerAPIImpl : ISingerAPI {

    override fun fetchHotSingerListWithFilter(
        area: Int,
        sex: Int,
        genre: Int,
        index: String,
        pageNo: Int,
        cb: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = GetSingerListReq(
                area = area,
                sex = sex,
                genre = genre,
                index = index,
                pageNo = pageNo,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchHotSingerListWithFilter"
                ),
                GetSingerListResp::class.java
            )

            // On failure, the server's status fields are copied into the result by
            // createFromServerResp, and no data is attached.
            val info: OpenApiResponse<List<Singer>> = if (response.isSuccess()) {
                // A missing list on success is turned into an empty list, so callers can tell "no
                // singers" apart from a failure only by the response status.
                OpenApiResponse.success(response.singerList ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            // Anything thrown in the block above, such as a network or parse error, is converted
            // here, so cb receives exactly one result either way.
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Neither id nor mid is checked here; both go into the request as given, nullable.
     */
    override fun fetchSingerWiki(id: Int?, mid: String?, cb: ((OpenApiResponse<SingerWiki>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetSingerWikiReq(
                singerId = id,
                singerMid = mid,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchSingerWiki"
                ),
                GetSingerWikiResp::class.java
            )

            val info: OpenApiResponse<SingerWiki> = if (response.isSuccess()) {
                // The wiki object is passed through as parsed, with no empty fallback, unlike the
                // list methods.
                OpenApiResponse.success(response.singerWiki)
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun collectSinger(isCollect: Boolean, singerIdList: List<Int>, cb: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // The request encodes collect as 1 and any other case (uncollect) as 2.
            val type = when (isCollect) {
                true -> 1
                else -> 2
            }
            val req = OrderSingerListReq(
                type = type,
                singerIdList = singerIdList,
            )
            val destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

            // This is the same inline catch as in fetchCollectedSinger: a thrown failure becomes a
            // response with ret and subRet set to -1 and an errorMsg chosen by exception type.
            val response = suspendCancellableCoroutine<OrderSingerListResp> { cont ->
                val result = try {
                    GsonHelper.fromJsonObject(
                        NetworkClient.doGetJsonObject(
                            destUrl = destUrl,
                            req = req,
                            isCanCache = false,
                            isUsePost = true,
                            cacheTime = 0,
                            method = "collectSinger"
                        ),
                        OrderSingerListResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.shouldSkipLog("collectSinger")) {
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
                    failed.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                    failed
                }
                // A null parse result throws here, out of the suspend call, and is reported by the
                // error block.
                cont.resume(result!!)
            }

            // Success reports true only; the per-singer outcome is not passed to cb.
            val info: OpenApiResponse<Boolean> = if (response.isSuccess()) {
                OpenApiResponse.success(true)
            } else {
                // Only the failure path logs the ids the server rejected; on success, any partial
                // failure list is dropped and the result is just true.
                MLog.info(TAG, "[collectSinger] isCollet: $isCollect, failureSingerList: ${response.failureSingerIdList}")
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchOftenSingerList(cb: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetOftenSingerListReq()

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchOftenSingerList"
                ),
                GetOftenSingerListResp::class.java
            )

            val info: OpenApiResponse<OftenSingerWithAlbum> = if (response.isSuccess()) {
                OpenApiResponse.success(response.oftenSingerWithAlbum)
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchHotSingerListWithRecommendSinger(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetHotSingerListReq(
                area = area,
                sex = sex,
                genre = genre,
                pageNo = pageNo,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchHotSingerListWithRecommendSinger"
                ),
                GetHotSingerListResp::class.java
            )

            val info: OpenApiResponse<HotSingerWithRecommend> = if (response.isSuccess()) {
                OpenApiResponse.success(response.hotSingerWithRecommend)
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Delegates to the recommend variant and keeps only its singer list. ret, subRet and errorMsg
     * are copied over unchanged.
     */
    override fun fetchHotSingerList(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)?) {
        fetchHotSingerListWithRecommendSinger(area, sex, genre, pageNo) {
            // A null data or singer list becomes an empty list, even on failure, so callers never
            // receive null here. cb may be null, and then the result is dropped.
            cb?.invoke(OpenApiResponse.create(it.ret, it.subRet, it.errorMsg, it.data?.singerList ?: emptyList()))
        }
    }

    override fun fetchSingerDetail(id: Int?, mid: String?, pageNo: Int, order: Int, pageSize: Int, needRecommendBigImg: Boolean, needRecommendSong: Boolean, cb: ((OpenApiResponse<SingerDetail>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetSingerDetailReq(
                singerId = id,
                singerMid = mid,
                pageNo = pageNo,
                order = order,
                pageSize = pageSize,
                needRecommendBigImg = needRecommendBigImg,
                needRecommendSong = needRecommendSong,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchSingerDetail"
                ),
                GetSingerDetailResp::class.java
            )

            val info: OpenApiResponse<SingerDetail> = if (response.isSuccess()) {
                // The detail object is passed through as parsed; pageNo, order, pageSize and the
                // two recommend flags go to the server unchecked.
                OpenApiResponse.success(response.singerDetail)
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchSongOfSinger(id: Int?, mid: String?, order: Int, pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetSongOfSingerReq(
                singerId = id,
                singerMid = mid,
                order = order,
                pageNo = pageNo,
                pageSize = pageSize,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchSongOfSinger"
                ),
                GetSongOfSingerResp::class.java
            )

            val info: OpenApiResponse<List<SongInfo>> = if (response.isSuccess()) {
                // A missing song list on success becomes an empty list, in the same way as the
                // singer list methods.
                OpenApiResponse.success(response.songList ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchCollectedSinger(pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Out-of-range sizes are clamped rather than rejected: 0 or negative becomes 1, and
            // anything above PAGE_SIZE_LIMIT becomes 20.
            val finalPageSize = pageSize.coerceIn(1, PAGE_SIZE_LIMIT)
            // pageNo is zero-based and is turned into an offset using the clamped size. For
            // example, pageNo 2 with pageSize 50 gives num 20 and begin 40, not 100.
            val req = GetOrderSingerListReq(
                begin = pageNo * finalPageSize,
                num = finalPageSize,
            )
            val destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

            // The exception is caught inside this block, so a parse or network failure comes back
            // as a failed response on the normal path and does not reach the launchOnBg error
            // block.
            val response = suspendCancellableCoroutine<GetOrderSingerListResp> { cont ->
                val result = try {
                    GsonHelper.fromJsonObject(
                        NetworkClient.doGetJsonObject(
                            destUrl = destUrl,
                            req = req,
                            isCanCache = false,
                            isUsePost = true,
                            cacheTime = 0,
                            method = "fetchCollectedSinger"
                        ),
                        GetOrderSingerListResp::class.java
                    )
                } catch (e: Exception) {
                    // The log uses the NetworkClient tag and the doGetString label, so it matches
                    // the shared network log format; LogUtil can turn it off for this method name.
                    if (!LogUtil.shouldSkipLog("fetchCollectedSinger")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCollectedSinger, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response carrying the failure reason
                    val failed = GsonHelper.fromJsonString("{}", GetOrderSingerListResp::class.java).apply {
                        // With ret and subRet both -1, the failed response goes through
                        // createFromServerResp below, like a server error.
                        ret = -1
                        subRet = -1
                    }
                    // The message depends on the exception type (JSON syntax error, socket
                    // timeout, anything else), and the exception's own message is appended.
                    failed.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                        is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                        else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                    }
                    failed
                }
                // If the parser returns null, the `!!` throws out of the suspend call, and that
                // failure is reported by the error block instead.
                cont.resume(result!!)
            }

            val info: OpenApiResponse<List<Singer>> = if (response.isSuccess()) {
                // The empty-list fallback applies only to success; hasMore is set on the same
                // response object before it is returned.
                OpenApiResponse.success(response.singerList ?: emptyList()).also {
                    // Only the value 1 means more pages; 0, any other number, or a field the
                    // server left out all give hasMore false.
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
        NetworkClient.launchOnBg({
            val req = GetSingerFavStateReq(
                singerId = id,
                singerMid = mid,
            )

            val response = GsonHelper.fromJsonObject(
                NetworkClient.doGetJsonObject(
                    destUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req = req,
                    isCanCache = false,
                    isUsePost = true,
                    cacheTime = 0,
                    method = "fetchSingerFavState"
                ),
                GetSingerFavStateResp::class.java
            )

            val info: OpenApiResponse<Int> = if (response.isSuccess()) {
                // favState is forwarded as the raw number from the response, with no mapping to a
                // boolean.
                OpenApiResponse.success(response.favState)
            } else {
                NetworkClient.createFromServerResp(response)
            }

            NetworkClient.onReturn(cb, info)
        }, {
            NetworkClient.onReturn(cb, NetworkClient.createResponseFromException(it))
        })
    }

    companion object {
        const val TAG = "SingerAPIImpl"
        /**
         * This caps num in fetchCollectedSinger; no other method in this class clamps its page
         * size.
         */
        const val PAGE_SIZE_LIMIT = 20
    }
}
