/*
 * Fetches song details from the open API, post-processes the returned songs and applies the first
 * song's Dolby and Galaxy settings to the player module. Both fetchers build a request on a
 * background launch and keep the open id the request was made under. They turn any exception into
 * a failed GetSongInfoBatchApiResp and reject a successful result if the logged-in open id has
 * since changed. The batch fetch then runs the list through postProcessSongInfos, which reports
 * m4a urls, optionally rewrites temp urls, applies the first song's formats and stamps a SongMark
 * on every song. The lite fetch returns the server list unchanged.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.business_common.utils.toSongId
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongInfoBatchApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongInfoBatchApiResp
import java.net.SocketTimeoutException

private const val TAG = "SongInfoExt"

/**
 * 检测当前歌曲的杜比格式，如果是 ac4，则设置为true
 */
internal fun applyDolbyFormat(song: SongInfo?) {
    // A null song makes this a no-op.
    song ?: return

    // The player module is only told about a format while it reports the Dolby check as not yet
    // done.
    if (!Global.getPlayerModuleApi().hasCheckDolbyFormat()) {
        if (song.songTypeDolby.isNullOrEmpty()) return

        // Exact, case-sensitive match, so "ac4" gives true and "AC4" or "eac3" gives false.
        val useAc4 = song.songTypeDolby == "ac4"
        MLog.debug(TAG, "useAc4DolbyFormat:useAc4:$useAc4")

        Global.getPlayerModuleApi().useAc4DolbyFormat(useAc4)
    }
}

/**
 * 检测当前歌曲是否是沉浸音，如果是则设置为true
 */
internal fun applyGalaxyType(song: SongInfo?) {
    song?.let {
        if (!Global.getPlayerModuleApi().hasCheckGalaxyType()) {
            if (it.songTypeGalaxy.isNullOrEmpty()) return
            val isGalaxyEffectType = it.isGalaxyEffectType
            MLog.debug(TAG, "checkGalaxyType:$isGalaxyEffectType")
            // The empty-string fallback only satisfies the non-null parameter, since an empty or
            // null type has already returned above.
            Global.getPlayerModuleApi().useGalaxySoundEffect(isGalaxyEffectType, it.songTypeGalaxy ?: "")
        }
    }
}

private fun reportM4aPlayback(songInfoList: List<SongInfo>, request: BaseOpiRequest) {
    // Reported once per request, as soon as any song carries an m4a url
    if (songInfoList.any { it.isM4aSong() }) {
        // The report is handed to AppScope.launchIO instead of being run inline, so callers do not
        // wait on it.
        AppScope.launchIO {
            ReportUtils.reportIllegalUrl(
                method = request.opiCmd,
                url = request.requestUrl,
            )
        }
    }
}

/**
 * Only the first song drives the player-wide settings; on an empty list getOrNull gives null and
 * both calls do nothing. The same list is returned for chaining.
 */
fun List<SongInfo>.applyFirstSongFormats(): List<SongInfo> {
    val firstSong = getOrNull(0)
    applyDolbyFormat(firstSong)
    applyGalaxyType(firstSong)
    return this
}

/**
 * Mutates each SongInfo in place: every play url and eKey field, and the url and eKey of each
 * qualityList entry, is passed through getTempUrl. A null qualityList is skipped.
 */
fun List<SongInfo>.replaceTempUrls(): List<SongInfo> {
    forEach { item ->
        item.songPlayUrl = item.getTempUrl(item.songPlayUrl)
        item.songPlayUrlStandard = item.getTempUrl(item.songPlayUrlStandard)
        item.try30sUrl = item.getTempUrl(item.try30sUrl)
        item.songPlayUrlHq = item.getTempUrl(item.songPlayUrlHq)
        item.songPlayUrlSq = item.getTempUrl(item.songPlayUrlSq)
        item.songH5Url = item.getTempUrl(item.songH5Url)
        item.songPlayUrlDolby = item.getTempUrl(item.songPlayUrlDolby)
        item.songPlayUrlHiRes = item.getTempUrl(item.songPlayUrlHiRes)
        item.songPlayUrlGalaxy = item.getTempUrl(item.songPlayUrlGalaxy)
        item.songPlayUrlAccom = item.getTempUrl(item.songPlayUrlAccom)
        item.songEKeyLQ = item.getTempUrl(item.songEKeyLQ)
        item.songEKeyStandard = item.getTempUrl(item.songEKeyStandard)
        item.songEKeyHq = item.getTempUrl(item.songEKeyHq)
        item.songEKeySq = item.getTempUrl(item.songEKeySq)
        item.songEKeyDolby = item.getTempUrl(item.songEKeyDolby)
        item.songEKeyHiRes = item.getTempUrl(item.songEKeyHiRes)
        item.songEKeyGalaxy = item.getTempUrl(item.songEKeyGalaxy)
        item.songEKeyAccom = item.getTempUrl(item.songEKeyAccom)
        item.qualityList?.forEach { info ->
            info.eKey = item.getTempUrl(info.eKey)
            info.url = item.getTempUrl(info.url)
        }
    }
    return this
}

/** Reports m4a urls, optionally resolves temp urls, applies the first song's formats and marks every song. */
fun List<SongInfo>.postProcessSongInfos(
    req: BaseOpiRequest,
    resp: BaseResponse,
    needTempUrlReplace: Boolean = true,
): List<SongInfo> {
    // The m4a check runs before temp-url replacement, so it inspects the urls exactly as the
    // server sent them.
    reportM4aPlayback(this, req)
    if (needTempUrlReplace) {
        replaceTempUrls()
    }
    applyFirstSongFormats()
    // The mark goes on last, after every url change, and uses the request's open id to decide
    // whether login state can be trusted.
    attachSongMark(req, resp)
    return this
}

fun List<SongInfo>.attachSongMark(
    req: BaseOpiRequest,
    resp: BaseResponse,
) {
    var isLogin: Boolean? = Global.getLoginModuleApi().isLoggedIn()
    // These are nullable only so that a user change can clear them; otherwise a missing VIP info
    // yields false, not null.
    var isVip: Boolean? = Global.getLoginModuleApi().getVipInfo()?.isVip ?: false
    var isSuperVip: Boolean? = Global.getLoginModuleApi().getVipInfo()?.isSuperVip ?: false
    val currentOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
    // Example: a request sent under open id "A" while the current id is "B" leaves login, vip and
    // super-vip as null in every mark.
    val isUserChanged = currentOpenId != req.requestOpenId
    if (isUserChanged) {
        MLog.i(TAG, "handleUrl, user changed request method:${req.from}")
        isLogin = null
        isVip = null
        isSuperVip = null
    }
    forEach {
        // Every song gets its own SongMark with the same values; a missing server timestamp
        // becomes 0.
        it.songMark = SongInfo.SongMark(isLogin, isVip, isSuperVip, resp.timestamp ?: 0L, req.from)
    }
}

/**
 * Batch GetTrackInfo by song ids, mids or song tokens; the callback receives the result through
 * NetworkClient.onReturn.
 */
internal fun doFetchSongInfoBatch(
    songIdList: List<Long>?,
    midList: List<String>?,
    songToken: List<String>? = null,
    needUrl: Boolean,
    isPlayingSong: Boolean? = false,
    callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
) {
    NetworkClient.launchOnBg({
        // A null isPlayingSong is sent as 0, the same as false.
        val batchReq = GetSongInfoBatchApiReq(songIdList, midList, songToken, if (isPlayingSong == true) 1 else 0)
        // Captured before the request so a login switch during the call can be detected
        // afterwards.
        val batchReqOpenId = batchReq.openId ?: ""
        val cmdUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val res = try {
            val json = NetworkClient.doGetJsonObject(cmdUrl, batchReq, false, true, 0, "fetchSongInfoBatch")
            GsonHelper.fromJsonElement(json, GetSongInfoBatchApiResp::class.java)
        } catch (e: Exception) {
            if (!LogUtil.isInBlackList("fetchSongInfoBatch")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchSongInfoBatch, cmd: ${batchReq.requestCmd}, sign: ${batchReq.reqSign}, err: ",
                    e
                )
            }
            // On any exception a placeholder response is built from empty JSON with ret and subRet
            // set to -1. Its message is chosen by exception type: parse error, timeout or generic
            // failure.
            GsonHelper.fromJsonString("{}", GetSongInfoBatchApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }

        val resp = if (res.isSuccess) {
            val currentOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
            // A success is discarded if the logged-in open id no longer matches the one the
            // request was built with.
            if (currentOpenId != batchReqOpenId) {
                OpenApiResponse.failure("登录用户发生变化")
            } else {
                // When needUrl is true, temp-url replacement is skipped; all other post-processing
                // steps still run.
                OpenApiResponse.success(res.list.postProcessSongInfos(batchReq, res, needTempUrlReplace = !needUrl))
            }
        } else {
            NetworkClient.createFromServerResp(res)
        }

        NetworkClient.onReturn(callback, resp)
    }, {
        // The second block receives a throwable and turns it into a response with
        // createResponseFromException, so the callback still gets an answer.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    })
}

/** 轻量版 GetTrackInfo：根据 song_id 和 song_token 查询歌曲信息。 */
internal fun doFetchSongInfoLite(
    songList: List<SongInfo>,
    isPlayingSong: Boolean? = false,
    callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
) {
    // Songs whose id maps to 0 or below are left out of song_id.
    val songIds = songList.map { it.toSongId() }.filter { it > 0 }
    // Only songs with a non-empty token appear, keyed by songId as a string. Example: songs 12
    // with token "t" and 34 with none give {"12": "t"}.
    val songTokens = songList.filter { !it.extraInfo?.songToken.isNullOrEmpty() }.associate { it.songId.toString() to (it.extraInfo?.songToken ?: "") }

    NetworkClient.launchOnBg({
        val builder = BaseOPIPostRequestBuilder()
            .setCmd("GetTrackInfoForSdkInit")
            .setObject("song_id", songIds)
            .setKV("player_status", if (isPlayingSong == true) 1L else 0L)
        // The song_token key is omitted entirely when no song has a token.
        if (songTokens.isNotEmpty()) {
            builder.setKV("song_token", songTokens)
        }
        val req = builder.build()
        val batchReqOpenId = req.requestOpenId ?: ""
        val cmdUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val res = try {
            val json = NetworkClient.doGetJsonObject(cmdUrl, req, false, true, 0, "doFetchSongInfoLight")
            GsonHelper.fromJsonElement(json, GetSongInfoBatchApiResp::class.java)
        } catch (e: Exception) {
            if (!LogUtil.isInBlackList("doFetchSongInfoLight")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: doFetchSongInfoLight, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            GsonHelper.fromJsonString("{}", GetSongInfoBatchApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        val resp = if (res.isSuccess) {
            val currentOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
            if (currentOpenId != batchReqOpenId) {
                OpenApiResponse.failure("登录用户发生变化")
            } else {
                // Unlike the batch fetch, the list is returned without postProcessSongInfos, so no
                // temp-url rewrite, format application or song marks.
                OpenApiResponse.success(res.list)
            }
        } else {
            NetworkClient.createFromServerResp(res)
        }

        NetworkClient.onReturn(callback, resp)
    }, {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    })
}

/**
 * Only the standard and HQ urls are checked, by substring, so a url like ".../a.m4a?vkey=x"
 * counts. A null url counts as false.
 */
internal fun SongInfo.isM4aSong(): Boolean {
    if (songPlayUrlStandard?.contains(".m4a") == true) {
        return true
    }
    if (songPlayUrlHq?.contains(".m4a") == true) {
        return true
    }
    return false
}
