/*
 * Implements the album part of the open API: singer albums, album details, favourites, new
 * releases, purchase records and album song lists. Every public method hands its work to
 * NetworkClient.launchOnBg as a block plus, in most cases, an error handler, and results reach the
 * caller only through the supplied callback. Most requests are built and parsed by helper classes.
 * Collecting and the main song-list path are written inline here. That song-list path uses the
 * private encode and decode helpers to translate sort values between the public form and the
 * request and response form.
 */
package com.tencent.qqmusic.qplayer.openapi

import androidx.annotation.IntRange
import com.tencent.qqmusic.openapisdk.core.openapi.IAlbumAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.album.GetAlbumDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetSongOfAlbumApiResp
import com.tencent.qqmusic.qplayer.openapi.network.album.OperAlbumApiReq
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos

/**
 * @des : 专辑相关, 如收藏等
 */
internal open class AlbumAPIImpl : IAlbumAPI {

    /**
     * Translates the public orderBy value into the request's sort field: 2 becomes 3, 1 becomes
     * -3, and every other value, including the 0 allowed by fetchSongOfAlbum, becomes null.
     */
    private fun encodeOrderByValue(orderBy: Int?): Int? {
        return when (orderBy) {
            2 -> 3
            1 -> -3
            else -> null
        }
    }

    /**
     * Only an orderType of 0 is translated, giving 2; any other value yields null.
     */
    private fun encodeOrderTypeValue(orderType: Int?): Int? {
        return when (orderType) {
            0 -> 2
            else -> null
        }
    }

    /**
     * Reverses encodeOrderByValue for the response's sortBy: -3 gives 1 and 3 gives 2. Any other
     * value passes through unchanged, so a server value of 5 is reported as 5.
     */
    private fun decodeSortByValue(sortBy: Int): Int {
        return when (sortBy) {
            -3 -> 1
            3 -> 2
            else -> sortBy
        }
    }

    override fun fetchAlbumOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        count: Int,
        order: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) {
        // A null callback becomes a no-op lambda, so the request helper and the error handler can
        // both invoke it without null checks.
        val cb = callback ?: {}
        // The same cb goes to the block and to the error handler, so the caller hears back whether
        // the request completes or throws.
        NetworkClient.launchOnBg(block = { fetchAlbumOfSingerRequest(count, singerId, singerMid, page, order, cb) },
            error = fetchAlbumOfSingerErrorHandler(cb))
    }

    override fun collectAlbum(
        isCollect: Boolean,
        albumIdList: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Exceptions thrown anywhere in this block are turned into a failed response by the error
        // lambda and passed to the same callback.
        NetworkClient.launchOnBg({

            // Lists of more than 30 IDs fail before any request is sent; exactly 30 is allowed.
            // return@launchOnBg leaves only this lambda.
            if (albumIdList.size > 30) {
                NetworkClient.onReturn(callback, OpenApiResponse.fail("该接口一次最多只支持请求30个专辑"))
                return@launchOnBg
            }

            // The operation code is 1 for collecting and 2 for removing from the collection.
            val req = OperAlbumApiReq(albumIdList, if (isCollect) 1 else 2)
            val resp = with(NetworkClient) { req.fetchResponse<BaseResponse>("collectAlbum") }
            val ret = if (resp.isSuccess) {
                // The IDs are reported as one comma-joined string, so ["a","b"] is reported as
                // "a,b".
                val report = FavoriteReport(albumIdList.joinToString(","), FavType.FavAlum,
                    if (isCollect) FavoriteResult.FavSuccess else FavoriteResult.UnFavSuccess)
                report.report()
                //收藏和取消收藏没用到服务端数据,只用服务端的succ返回
                OpenApiResponse.success(true)
            } else {
                // A failed server reply is still reported, using the failure result that matches
                // the requested direction.
                val report = FavoriteReport(albumIdList.joinToString(","), FavType.FavAlum,
                    if (isCollect) FavoriteResult.FavFailure else FavoriteResult.UnFavFailure)
                report.report()
                // Turns the server's failure into the response given to the caller.
                NetworkClient.createFromServerResp(resp)
            }
            // Both branches end here, so the callback is invoked once per request that does not
            // throw.
            NetworkClient.onReturn(callback, ret)
        }, error = {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchAlbumDetail(
        albumId: String?,
        albumMid: String?,
        callback: ((OpenApiResponse<Album>) -> Unit)?
    ) {
        // Falls back to a no-op callback, as in fetchAlbumOfSinger.
        val cb = callback ?: {}
        NetworkClient.launchOnBg(block = { fetchAlbumDetailRequest(albumId, albumMid, cb) },
            error = fetchAlbumDetailErrorHandler(cb))
    }

    override fun fetchCollectedAlbum(page: Int,
                                     count: Int,
                                     type: Int,
                                     callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg(block = { FetchCollectedAlbumCoroutine(page, count, type, cb).execute() },
            error = FetchCollectedAlbumErrorHandler(cb))
    }

    override fun fetchCollectedAlbum(page: Int,
                                         count: Int,
                                         callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        // This overload always passes type 0 to the four-argument version.
        fetchCollectedAlbum(page, count, 0, callback)
    }

    override fun fetchNewAlbum(page: Int,
                               count: Int,
                               areaId: Int,
                               sort: Int?,
                               callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        // Only a block is passed here, with no error handler.
        NetworkClient.launchOnBg(
            block = { FetchNewAlbumCoroutine(count, page, areaId, sort, callback ?: {}).execute() }
        )
    }

    override fun fetchNewAlbumsByArea(callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?) {
        // The null-callback fallback is applied separately for the block and for the error
        // handler.
        NetworkClient.launchOnBg(
            block = { FetchNewAlbumsByAreaCoroutine(callback ?: {}).execute() },
            error = NewAlbumsByAreaErrorHandler(callback ?: {})
        )
    }

    override fun fetchBuyRecord(
        buyType: Int,
        page: Int,
        callback: ((OpenApiResponse<BuyResult>) -> Unit)?
    ) {
        // Types 1 and 3 share one pair of helpers, and types 2 and 4 share another. Any other
        // buyType starts no work, and the callback is never called.
        when (buyType) {
            1, 3 -> {
                NetworkClient.launchOnBg(
                    block = AlbumAPIImplFetchBuyRecord1(page, buyType, callback ?: {}),
                    error = AlbumAPIImplFetchBuyRecord2(callback ?: {})
                )
            }

            2, 4 -> {
                NetworkClient.launchOnBg(
                    block = AlbumAPIImplFetchBuyRecord3(page, buyType, callback ?: {}),
                    error = AlbumAPIImplFetchBuyRecord4(callback ?: {})
                )
            }
        }
    }

    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        count: Int,
        @IntRange(from = 0, to = 0) orderType: Int,
        @IntRange(from = 0, to = 0) orderBy: Int,
        begin: Int?,
        beginSongId: Long?,
        type: Int?,
        callback: ((OpenApiResponse<AlbumSongData>) -> Unit)?
    ) {
        // Only type 1 takes the separate path; every other value, including null, builds the
        // request here.
        if (type != 1) {
            NetworkClient.launchOnBg(
                block = {
                    val req = GetAlbumDetailApiReq(albumId, albumMid, page, count, begin, beginSongId, encodeOrderByValue(orderBy), encodeOrderTypeValue(orderType))
                    val resp = with(NetworkClient) { req.fetchResponse<GetSongOfAlbumApiResp>("fetchSongOfAlbum") }
                    val ret = if (resp.isSuccess) {
                        // A successful reply without a song list is reported as a parse failure.
                        resp.songList?.let {
                            val data = AlbumSongData(
                                it.postProcessSongInfos(req, resp),
                                decodeSortByValue(resp.sortBy)
                            )
                            // The paging fields are copied onto the response. hasMore is true only
                            // when the server count is above 0, and nextBegin stays null when the
                            // server sends none.
                            OpenApiResponse.success(data).apply {
                                this.page = page
                                this.hasMore = resp.hasMore > 0
                                this.totalNum = resp.totalNum
                                this.nextBegin = resp.nextBegin?.toString()
                            }
                        } ?: OpenApiResponse.fail("Json数据解析失败")
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                    NetworkClient.onReturn(callback, ret)
                },
                error = SongOfAlbumErrorHandler(callback ?: {})
            )
        } else {
            // The fully qualified name calls the package-level fetchSongOfAlbum rather than this
            // member of the same name.
            NetworkClient.launchOnBg(
                block = { com.tencent.qqmusic.qplayer.openapi.fetchSongOfAlbum(albumId, begin, count, albumMid, page, beginSongId, callback ?: {}) },
                error = SongOfAlbumErrorHandler2(callback ?: {})
            )
        }
    }

}
