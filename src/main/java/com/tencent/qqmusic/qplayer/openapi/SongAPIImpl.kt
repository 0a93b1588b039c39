package com.tencent.qqmusic.qplayer.openapi

import androidx.collection.LruCache
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SongKey
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.ISongAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.OpiCacheHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.song.FetchOtherVersionSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.FetchOtherVersionSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetNewTrackApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetNewTrackApiResp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongFavNumResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneDetailApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SongAPIImpl : ISongAPI {

    @Generated // 标记未使用
    private fun getCachedSong(key: SongKey): SongInfo? {
        return songCache[key]
    }

    @Generated // 标记未使用
    private fun getSongByMid(midKey: String): SongInfo? {
        return songMidIndex[midKey]?.let { key ->
            getCachedSong(key)
        }
    }

    @Generated // 标记未使用
    private fun parseSongId(songKeyString: String): Long? {
        val components = songKeyString.split("|")
        return components.getOrNull(0)?.toLongOrNull()
    }

    @Generated // 标记未使用
    private fun parseSongType(songKeyString: String): Int? {
        val components = songKeyString.split("|")
        return try {
            components[1].toIntOrNull()
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SongAPIImpl",
                "parseSongType"
            )
            null
        }
    }

    @Generated // 标记未使用
    private fun parseSongKey(songKeyString: String): SongKey? {
        val songId = parseSongId(songKeyString) ?: return null
        val songType = parseSongType(songKeyString) ?: 2
        return SongKey(songId, songType)
    }

    /**
     * LRU缓存存储映射
     */
    val songCache = LruCache<SongKey, SongInfo>(1000)
    val cacheEnabled = true // 默认启用缓存

    /**
     * 额外索引：mid -> id
     */
    val songMidIndex: MutableMap<String, SongKey> = mutableMapOf()

    @Generated // 标记未使用
    private fun cacheSong(songInfo: SongInfo) {
        val key = SongKey(songInfo.songId, songInfo.songType ?: 0)
        if (cacheEnabled) {
            songCache.put(key, songInfo)
            if (songCache.size() > 900) {
                QLog.logDetail("OpenApiImpl", "歌曲缓存即将接近上限")
            }
            songInfo.songMid?.takeIf { it.isNotBlank() }?.let {
                songMidIndex[it] = key
            }
        }
    }

    override fun fetchOtherVersionSongs(
        songIdList: Long?,
        midList: String?,
        callback: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = FetchOtherVersionSongsApiReq(songIdList, midList)
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<FetchOtherVersionSongsApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchOtherVersionSongs"),
                        FetchOtherVersionSongsApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchOtherVersionSongs")) {
                        QLog.logErrorThrowable(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchOtherVersionSongs, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response marked as failed, carrying the error reason
                    val errorResp = GsonHelper.fromJsonString("{}", FetchOtherVersionSongsApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(response!!)
            }
            val result = if (resp.isSuccess()) {
                val rawData = resp.songs.orEmpty().also { songs ->
                    songs.forEach {
                        if (it.album?.id.isNullOrEmpty() || it.album?.id == "0")
                            it.album = null
                    }
                }
                OpenApiResponse.success(rawData)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, result)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun reset() {
        songCache.evictAll()
        OpiCacheHelper.clearCache()
    }

    override fun fetchSongOfSongListScene(
        groupId: Int,
        subGroupId: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = GetSongListSceneDetailApiReq(groupId, subGroupId)
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetSongListSceneDetailApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSongOfSongListScene"),
                        GetSongListSceneDetailApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchSongOfSongListScene")) {
                        QLog.logErrorThrowable(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfSongListScene, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response marked as failed, carrying the error reason
                    val errorResp = GsonHelper.fromJsonString("{}", GetSongListSceneDetailApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(response!!)
            }
            val result = if (resp.isSuccess()) {
                val rawData = resp.list.orEmpty().postProcessSongInfos(req, resp).let { list ->
                    OpenApiResponse.success(list).apply {
                        hasMore = false
                    }
                }
                rawData
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, result)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchSongInfoBatch(
        songIdList: List<Long>?,
        songMidList: List<String>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        doFetchSongInfoBatch(songIdList, songMidList, null, false, false, callback)
    }

    override fun uploadSongList(
        songInfoList: List<SongInfo>,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        val songIdList = songInfoList.map { it.songId }
        val songTokenList = songInfoList.map { it.extraInfo?.songToken ?: "" }
        doFetchSongInfoBatch(songIdList, null, songTokenList, false, false, callback)
    }

    @Throws(NoImplFoundException::class)
    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        val albumApi = Global.getOpenApiModule()
        albumApi.fetchSongOfAlbum(
            albumId,
            albumMid,
            page,
            pageSize,
            0,
            0,
            callback = { resp ->
                val result = if (resp.isSuccess) {
                    val songList = resp.data?.songList
                    if (songList != null) {
                        OpenApiResponse.success(songList).apply {
                            hasMore = resp.hasMore
                            requestId = resp.requestId
                            timestamp = resp.timestamp
                            serverTime = resp.serverTime

                        }
                    } else {
                        OpenApiResponse.onError("服务端数据异常")
                    }
                } else {
                    OpenApiResponse.create(resp.ret, resp.subRet, resp.errorMsg)
                }
                NetworkClient.onReturn(callback, result)
            })
    }

    override fun fetchSongFavNum(
        songIdList: List<Long>,
        callback: (OpenApiResponse<List<SongFavNum>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            val songIdArray = JsonArray().apply {
                songIdList.forEach { add(it) }
            }
            val req = BaseOPIPostRequestBuilder()
                .setCmd("GetSongFavNumByIds")
                .setObject("songIds", songIdArray)
                .build()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetSongFavNumResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchFavNumOfSong"),
                        GetSongFavNumResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchFavNumOfSong")) {
                        QLog.logErrorThrowable(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchFavNumOfSong, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response marked as failed, carrying the error reason
                    val errorResp = GsonHelper.fromJsonString("{}", GetSongFavNumResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(response!!)
            }
            val result = if (resp.isSuccess()) {
                val songFavNumList = buildList<SongFavNum>() {
                    resp.show?.forEach { (songId, numStr) ->
                        val favNum = resp.numbers?.get(songId) ?: 0L
                        add(
                            SongFavNum(
                                songId,
                                favNum,
                                numStr,
                            )
                        )
                    }
                }
                OpenApiResponse.success(songFavNumList)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, result)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchNewSongRecommend(
        tag: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = GetNewTrackApiReq(tag)
            val expectOpenId = req.openId ?: ""
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val rsp = suspendCancellableCoroutine<GetNewTrackApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchNewSongRecommend"),
                        GetNewTrackApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchNewSongRecommend")) {
                        QLog.logErrorThrowable(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchNewSongRecommend, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Empty response marked as failed, carrying the error reason
                    val errorResp = GsonHelper.fromJsonString("{}", GetNewTrackApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(response!!)
            }
            val result = if (rsp.isSuccess()) {
                val srvOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
                if (srvOpenId != expectOpenId) {
                    throw SDKException("登录用户发生变化")
                }
                val songList = rsp.list.orEmpty().postProcessSongInfos(req, rsp)
                OpenApiResponse.success(songList)
            } else {
                NetworkClient.createFromServerResp(rsp)
            }
            NetworkClient.onReturn(callback, result)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }
}
