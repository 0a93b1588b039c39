package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IRecentPlayAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList
import com.tencent.qqmusic.openapisdk.model.PlatFrom
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.OperRecentPlayAPI
import com.tencent.qqmusic.qplayer.openapi.network.recent.OperRecentPlayAPIResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetOtherPlatListeningListReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetOtherPlatListeningListRsp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class RecentPlayAPIImpl : IRecentPlayAPI {

    /**
     * 云端返回的{ct}和平台{PlatFrom}的映射，不提供外部可见
     */
    @Generated // 单测不强制覆盖这里
    private fun toPlatFrom(ct: Int): PlatFrom {
        val platFrom = when (ct) {
            1 -> PlatFrom.IOS
            6 -> PlatFrom.MAC
            11 -> PlatFrom.ANDROID
            14 -> PlatFrom.IPAD
            18 -> PlatFrom.IPAD
            19 -> PlatFrom.PC
            26 -> PlatFrom.CAR
            else -> PlatFrom.DEFAULT
        }
        return platFrom
    }

    override fun fetchRecentPlayLongAudio(function: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ fetchRecentPlayLongAudioRoutine(cb) }, RecentPlayLongAudioErrorHandler(cb))
    }

    override fun fetchOtherPlatListeningList(function: ((OpenApiResponse<OtherPlatListeningList>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                val cgi = GetOtherPlatListeningListReq()
                val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                val rsp = suspendCancellableCoroutine<GetOtherPlatListeningListRsp> { continuation ->
                    val response = try {
                        GsonHelper.fromJsonElement(
                            NetworkClient.doGetJsonObject(url, cgi, false, true, 0, "fetchOtherPlatListeningList"),
                            GetOtherPlatListeningListRsp::class.java
                        )
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchOtherPlatListeningList\$1",
                            "invokeSuspend"
                        )
                        if (!LogUtil.isInBlackList("fetchOtherPlatListeningList")) {
                            QLog.e(
                                "NetworkClient",
                                "[doGetString] fail! method: fetchOtherPlatListeningList, cmd: ${cgi.requestCmd}, sign: ${cgi.reqSign}, err: ",
                                e
                            )
                        }
                        // 请求或解析失败时构造一个失败的响应
                        val failed = GsonHelper.fromJsonString("{}", GetOtherPlatListeningListRsp::class.java).apply {
                            ret = -1
                            subRet = -1
                        }
                        failed.errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                            is SocketTimeoutException -> "接口请求超时: ${e.message}"
                            else -> "请求失败: ${e.message}"
                        }
                        failed
                    }
                    continuation.resume(response!!)
                }
                val res: OpenApiResponse<OtherPlatListeningList> = if (rsp.isSuccess()) {
                    OpenApiResponse.success(
                        OtherPlatListeningList(
                            toPlatFrom(rsp.ct),
                            rsp.updateTimestampSec,
                            rsp.playList?.firstOrNull { it.songId == rsp.listeningSongID },
                            rsp.text,
                            rsp.playList,
                            rsp.keepSec
                        )
                    )
                } else {
                    NetworkClient.createFromServerResp(rsp)
                }
                function?.let { NetworkClient.onReturn(it, res) }
            },
            { e ->
                function?.let { NetworkClient.onReturn(it, NetworkClient.createResponseFromException(e)) }
            }
        )
    }

    override fun deleteRecentPlay(type: Int, ids: List<String>, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                val cgi = OperRecentPlayAPI(
                    ids.joinToString(separator = ","),
                    type,
                )
                val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                val rsp = suspendCancellableCoroutine<OperRecentPlayAPIResp> { continuation ->
                    val response = try {
                        GsonHelper.fromJsonElement(
                            NetworkClient.doGetJsonObject(url, cgi, false, true, 0, "deleteRecentPlay"),
                            OperRecentPlayAPIResp::class.java
                        )
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$deleteRecentPlay\$1",
                            "invokeSuspend"
                        )
                        if (!LogUtil.isInBlackList("deleteRecentPlay")) {
                            QLog.e(
                                "NetworkClient",
                                "[doGetString] fail! method: deleteRecentPlay, cmd: ${cgi.requestCmd}, sign: ${cgi.reqSign}, err: ",
                                e
                            )
                        }
                        // 请求或解析失败时构造一个失败的响应
                        val failed = GsonHelper.fromJsonString("{}", OperRecentPlayAPIResp::class.java).apply {
                            ret = -1
                            subRet = -1
                        }
                        failed.errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                            is SocketTimeoutException -> "接口请求超时: ${e.message}"
                            else -> "请求失败: ${e.message}"
                        }
                        failed
                    }
                    continuation.resume(response!!)
                }
                val res: OpenApiResponse<Boolean> = if (rsp.isSuccess()) {
                    OpenApiResponse.success(true)
                } else {
                    NetworkClient.createFromServerResp(rsp)
                }
                NetworkClient.onReturn(callback, res)
            },
            { e ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
            }
        )
    }

    override fun fetchRecentPlayAlbum(albumId: Long, function: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ FetchRecentPlayAlbumTask(albumId, cb).fetch() }, FetchRecentPlayAlbumErrorHandler(cb))
    }

    override fun fetchRecentPlaySong(id: Long, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ fetchRecentPlaySongRoutine(id, cb) }, RecentPlaySongErrorHandler(cb))
    }

    override fun reportRecentPlayLongAudio(resId: String, albumId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ reportRecentPlayLongAudioCoroutine(resId, albumId, cb) }, reportRecentPlayLongAudioErrorHandler(cb))
    }

    override fun reportRecentPlay(songId: Long, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ reportRecentPlayRoutine(songId, type, cb) }, reportRecentPlayErrorHandler(cb))
    }

    override fun fetchRecentPlayFolder(folderId: Long, function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ FetchRecentPlayFolderTask(folderId, cb).fetch() }, FetchRecentPlayFolderErrorHandler(cb))
    }

    override fun reportRecentPlay(resId: String, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ reportRecentPlayCoroutine(resId, type, cb) }, reportRecentPlayErrorHandler2(cb))
    }
}
