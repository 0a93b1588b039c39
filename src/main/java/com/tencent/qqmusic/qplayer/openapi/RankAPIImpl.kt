/*
 * Implements the ranking-list part of the open API by sending one signed request per call and
 * turning the reply into an OpenApiResponse. Every public method follows the same path.
 * NetworkClient.launchOnBg runs the work off the caller's thread, the request and a URL picked
 * from the Global devops flag and channel go through NetworkClient.doGetJsonObject, and Gson maps
 * the result onto a typed response class. That response is then mapped to model objects (Rank,
 * RankGroup, Category, SongInfo) and handed back through NetworkClient.onReturn. Failures in
 * fetching or parsing become a substitute response, so the caller's callback is reached in both
 * the success and the error branch.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.refreshSelfNew
import com.tencent.qqmusic.openapisdk.core.openapi.IRankAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetJustListenRankReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetJustListenRankResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.replaceTempUrls
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keeps no fields, so calls share no state here beyond the Global settings and the static
 * NetworkClient helpers each method reads.
 */
class RankAPIImpl : IRankAPI {
    /**
     * Loads one page of a ranking list and returns its header fields together with that page's
     * songs as a single Rank.
     */
    override fun fetchRankDetail(rankId: Int, page: Int, count: Int, callback: ((OpenApiResponse<Rank>) -> Unit)?) {
        // The first lambda does the request and mapping. The second lambda converts whatever
        // launchOnBg passes it into a response with createResponseFromException, so the callback
        // is reached on that path too.
        NetworkClient.launchOnBg({
            val request = GetTopListInfoApiReq(rankId, page, count)
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // The network call runs inside the block and resume is called before the block
            // returns, so resp is always set before the mapping below starts.
            val resp = suspendCancellableCoroutine<GetTopListInfoApiResp> { continuation ->
                val response = try {
                    // doGetJsonObject gets the request object, the flags false, true and 0, and
                    // the method name used in its own logging; the JSON it returns is mapped
                    // straight onto GetTopListInfoApiResp.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchRankDetail"),
                        GetTopListInfoApiResp::class.java
                    )
                } catch (e: Exception) {
                    // Any exception from the fetch or from Gson mapping is reported to
                    // MethodCallLogger with a location string, then logged and replaced below
                    // instead of being rethrown.
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchRankDetail\$1", "invokeSuspend"
                    )
                    // Error logging is skipped when LogUtil.isInBlackList reports this method
                    // name; the logged line carries the request's command and signature to help
                    // trace the failed call.
                    if (!LogUtil.isInBlackList("fetchRankDetail")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchRankDetail, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    // Builds an empty response from "{}" and fills in ret and subRet of -1 plus an
                    // error message. This substitute then goes through the same isSuccess check as
                    // a real server reply.
                    GsonHelper.fromJsonString("{}", GetTopListInfoApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                        // The message prefix depends on the exception type: one text for a Gson
                        // syntax error, one for a socket timeout, and a generic one for all other
                        // exceptions, each followed by the exception message.
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                            is SocketTimeoutException -> "接口请求超时: ${e.message}"
                            else -> "请求失败: ${e.message}"
                        }
                    }
                }
                // Hands the parsed or substitute response back to the suspended coroutine.
                continuation.resume(response!!)
            }
            // On success the reply fields are copied one by one into a fresh Rank; otherwise
            // createFromServerResp builds the error response from the reply.
            val response: OpenApiResponse<Rank> = if (resp.isSuccess()) {
                // Song entries are post-processed with both the request and the reply before they
                // are attached to the Rank.
                val songList = resp.list.postProcessSongInfos(request, resp)
                val rank = Rank()
                rank.id = resp.topId
                rank.name = resp.topName
                rank.type = resp.topType
                rank.topDesc = resp.topDesc
                rank.listenNum = resp.listenNum
                rank.topBannerPic = resp.topBannerPic
                rank.topHeaderPic = resp.topHeaderPic
                rank.totalNum = resp.totalNum
                rank.songList = songList
                rank.updateTime = resp.updateTime
                val rankResponse = OpenApiResponse.success(rank)
                rankResponse.page = page
                // hasMore arrives as a number and any positive value means more pages, so 1 gives
                // true and 0 gives false. page is echoed from the argument rather than read from
                // the reply.
                rankResponse.hasMore = resp.hasMore > 0
                rankResponse.totalCount = resp.totalNum
                rankResponse
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            // onReturn is the single exit for the normal path; the callback may be null for this
            // method.
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Sends the given songs' ids and tokens in one request and returns the song list that the
     * server sends back.
     */
    override fun fetchFreeSongInfoList(
        // 免费歌曲列表
        songList: List<SongInfo>,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            // Ids and tokens are joined into two parallel comma-separated strings. For songs (id
            // 1, token a) and (id 2, token b) this gives "1,2" and "a,b".
            val songIds = StringBuilder()
            val songTokens = StringBuilder()
            songList.forEach {
                // Only songIds is checked for the separator, but both builders always grow
                // together, so the commas stay at matching positions. An empty songList leaves
                // both strings empty.
                if (songIds.isNotEmpty()) {
                    songIds.append(",")
                    songTokens.append(",")
                }
                songIds.append(it.songId)
                songTokens.append(it.songToken)
            }
            val request = GetFreeSongListApiReq(songIds.toString(), songTokens.toString())
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // Uses the same fetch and fallback handling as fetchRankDetail, but maps the reply
            // onto GetFreeSongListApiResp.
            val resp = suspendCancellableCoroutine<GetFreeSongListApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchFreeSongInfoList"),
                        GetFreeSongListApiResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchFreeSongInfoList\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchFreeSongInfoList")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchFreeSongInfoList, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetFreeSongListApiResp::class.java).apply {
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
            val response: OpenApiResponse<List<SongInfo>> = if (resp.isSuccess()) {
                // replaceTempUrls is applied only when songList is present; a missing list is
                // passed to success as null.
                val list = resp.songList?.replaceTempUrls()
                OpenApiResponse.success(list)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Loads all ranking groups and returns the reply's groupList without changing it.
     */
    override fun fetchAllRankGroup(callback: ((OpenApiResponse<List<RankGroup>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetAllTopListApiReq()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // The reply is mapped onto GetTopListApiResp, while fetchRankDetailByCategory and
            // fetchCategoryOfRank map their GetAllTopListApiReq replies onto other response
            // classes.
            val resp = suspendCancellableCoroutine<GetTopListApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAllRankGroup"),
                        GetTopListApiResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchAllRankGroup\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchAllRankGroup")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchAllRankGroup, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetTopListApiResp::class.java).apply {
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
            val response: OpenApiResponse<List<RankGroup>> = if (resp.isSuccess()) {
                // groupList is wrapped as it is, with no check for null or an empty list.
                OpenApiResponse.success(resp.groupList)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Loads the just-listen ranks and, for VIP users, swaps each rank's songs for refreshed copies
     * that keep the tokens of the original songs.
     */
    override fun fetchJustListenRank(callback: (OpenApiResponse<List<Rank>>) -> Unit) {
        NetworkClient.launchOnBg({
            val request = GetJustListenRankReq()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetJustListenRankResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchJustListenRank"),
                        GetJustListenRankResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchJustListenRank\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchJustListenRank")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchJustListenRank, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetJustListenRankResp::class.java).apply {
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
            val response: OpenApiResponse<List<Rank>> = if (resp.isSuccess()) {
                // ranList is used as the result; the VIP block below may replace the songList of
                // each entry before it is returned.
                val rank = resp.ranList
                // When getVipInfo returns null, or isVip is not true, the lists are returned just
                // as the server sent them.
                val vipInfo = Global.getLoginModuleApi().getVipInfo()
                if (vipInfo?.isVip == true) {
                    // A rank keeps its old list if its songList is null, or if refreshSelfNew
                    // gives null or an empty list. Only a non-empty refreshed list replaces it.
                    rank.forEach { eachRank ->
                        // keep the original song tokens on the refreshed songs
                        eachRank.songList?.refreshSelfNew()?.takeIf { refreshedList ->
                            refreshedList.isNotEmpty()
                        }?.also { refreshedList ->
                            eachRank.songList = refreshedList?.map {
                                // Each refreshed song is matched to the old list by songId to take
                                // its token. If old song 7 has token t7 and refreshed song 7 has
                                // none, the copy gets t7. A refreshed id missing from the old list
                                // gets a null token.
                                it.copy(songToken = eachRank.songList?.find { inner ->
                                    inner.songId == it.songId
                                }?.songToken)
                            }
                        }
                    }
                }
                OpenApiResponse.success(rank)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Finds a single ranking inside the full group tree, using a category id pair, and returns it
     * as a Rank.
     */
    override fun fetchRankDetailByCategory(categoryIdList: List<Int>, callback: ((OpenApiResponse<Rank>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetAllTopListApiReq()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetAllTopListApiResp> { continuation ->
                val response = try {
                    // Unlike the calls above, this one passes true as the third flag to
                    // doGetJsonObject, as fetchCategoryOfRank does.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, true, true, 0, "fetchRankDetailByCategory"),
                        GetAllTopListApiResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchRankDetailByCategory\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchRankDetailByCategory")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchRankDetailByCategory, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetAllTopListApiResp::class.java).apply {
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
            val response: OpenApiResponse<Rank> = if (resp.isSuccess()) {
                // Index 0 is taken as the group id and index 1 as the top id; a missing index
                // becomes -1, and any further elements are ignored. For [3, 62] the search looks
                // for top 62 inside group 3.
                val groupId = categoryIdList.getOrNull(0) ?: -1
                val topId = categoryIdList.getOrNull(1) ?: -1
                // the last matching top of the matching groups wins
                var rankJson: String? = null
                // A null groupList is treated as empty, so it ends up in the invalid-id error
                // below rather than throwing.
                for (item in resp.groupList ?: emptyList()) {
                    if (item.groupId == groupId) {
                        for (topItem in item.groupTopList) {
                            if (topItem.topId == topId) {
                                // The matched top entry is written out as JSON so it can be read
                                // back as a Rank below. Fields carry over by their JSON names.
                                rankJson = GsonHelper.objectToJson(topItem)
                            }
                        }
                    }
                }
                // No match for the pair gives an error response; a match that Gson cannot read as
                // a Rank gives a parse error response.
                if (rankJson != null) {
                    val rank = GsonHelper.safeFromJsonString(rankJson, Rank::class.java)
                    if (rank != null) OpenApiResponse.success(rank) else OpenApiResponse.error("Json数据解析失败")
                } else {
                    OpenApiResponse.error("无效的分类Id")
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Uses the same request as fetchRankDetail but returns only the post-processed songs, with
     * paging fields on the response itself.
     */
    override fun fetchSongOfRank(rankId: Int, page: Int, count: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetTopListInfoApiReq(rankId, page, count)
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // Uses the same fetch and fallback handling as fetchRankDetail, with its own method
            // name for logging.
            val resp = suspendCancellableCoroutine<GetTopListInfoApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSongOfRank"),
                        GetTopListInfoApiResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchSongOfRank\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchSongOfRank")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfRank, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetTopListInfoApiResp::class.java).apply {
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
            val response: OpenApiResponse<List<SongInfo>> = if (resp.isSuccess()) {
                val songResponse = OpenApiResponse.success(resp.list.postProcessSongInfos(request, resp))
                songResponse.page = page
                // As in fetchRankDetail, a positive hasMore means more pages and totalCount comes
                // from totalNum.
                songResponse.hasMore = resp.hasMore > 0
                songResponse.totalCount = resp.totalNum
                songResponse
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            // ret 100305 is answered with an empty song list
            val result = if (response.ret == 100305) OpenApiResponse.success(emptyList()) else response
            NetworkClient.onReturn(callback, result)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Reads the same all-ranks request as fetchAllRankGroup but maps the reply onto
     * GetAllTopListApiCategoryResp to return its groups as Category entries.
     */
    override fun fetchCategoryOfRank(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetAllTopListApiReq()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetAllTopListApiCategoryResp> { continuation ->
                val response = try {
                    // Passes true as the third flag, as fetchRankDetailByCategory does.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, true, true, 0, "fetchCategoryOfRank"),
                        GetAllTopListApiCategoryResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e, "com/tencent/qqmusic/qplayer/openapi/RankAPIImpl\$fetchCategoryOfRank\$1", "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchCategoryOfRank")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCategoryOfRank, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetAllTopListApiCategoryResp::class.java).apply {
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
            val response: OpenApiResponse<List<Category>> = if (resp.isSuccess()) {
                // groupList is returned as the category list with no filtering.
                OpenApiResponse.success(resp.groupList)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            // As in the other methods, any failure passed to the second lambda is turned into a
            // response by createResponseFromException before the callback is invoked.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }
}
