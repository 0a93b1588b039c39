/*
 * Fetches one page of an album's songs from the open API and delivers the result to a callback. A
 * request with command Get51AlbumSongInfoFromOPI carries the album id, offset and count, goes to
 * the URL that UrlConfig picks from Global's devops flag and channel, and its JSON reply is parsed
 * into GetSongOfAlbum51ApiResp. Any exception while sending or parsing is logged, unless the
 * command is blacklisted, and replaced by a stand-alone failed response. That response is then
 * mapped to a success, a server error or a parse error, and passed to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.album.GetAlbumDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetSongOfAlbum51ApiResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import java.net.SocketTimeoutException

fun fetchSongOfAlbum(
    albumId: String?,
    begin: Int?,
    count: Int,
    albumMid: String?,
    page: Int,
    beginSongId: Long?,
    callback: (OpenApiResponse<AlbumSongData>) -> Unit
) {
    val requestBuilder = BaseOPIPostRequestBuilder()
    // A null or non-numeric albumId is sent as 0, so "abc" becomes 0L. A null begin is passed
    // through unchanged, and albumMid is not sent at all.
    requestBuilder.setCmd("Get51AlbumSongInfoFromOPI").setKV("albumID", albumId?.toLongOrNull()
        ?: 0L).setKV("offset", begin).setKV("num", count)
    val baseEdgeReq = requestBuilder.build()
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )
    var resp: GetSongOfAlbum51ApiResp
    try {
        val jsonObject = NetworkClient.doGetJsonObject(
            url,
            baseEdgeReq,
            false,
            true,
            0, "Get51AlbumSongInfoFromOPI"
        )
        resp = GsonHelper.fromJsonElement(jsonObject, GetSongOfAlbum51ApiResp::class.java)
    } catch (e: Exception) {
        if (!LogUtil.isInBlackList("Get51AlbumSongInfoFromOPI")) {
            QLog.logWarn(
                "NetworkClient",
                "[doGetString] fail! method: " + "Get51AlbumSongInfoFromOPI"
                        + ", cmd: " + baseEdgeReq.getRequestCmd() + ", sign: "
                        + baseEdgeReq.getReqSign() + ", err: ", e
            )
        }

        // Fall back to an empty response that carries the failure
        resp = GsonHelper.fromJsonString("{}", GetSongOfAlbum51ApiResp::class.java)
        // Both return codes are set to -1 so the fallback reads as a failure. The error message
        // set below keeps the cause.
        resp.setRet(-1)
        resp.setSubRet(-1)
        // The message prefix depends on the exception type: JSON syntax errors, socket timeouts,
        // and a generic prefix for every other exception. Each prefix is followed by the
        // exception's own message.
        when (e) {
            is JsonSyntaxException -> {
                resp.setErrorMsg("Json数据解析失败: " + e.message)
            }

            is SocketTimeoutException -> {
                resp.setErrorMsg("接口请求超时: " + e.message)
            }

            else -> {
                resp.setErrorMsg("请求失败: " + e.message)
            }
        }
    }
    var response: OpenApiResponse<AlbumSongData>
    // A null songList is reported as a JSON parse failure whatever ret says. Only a non-null list
    // can reach the success or server-error branches.
    if (resp.songList != null) {
        if (resp.isSuccess()) {
            // The song infos are post-processed against a GetAlbumDetailApiReq rebuilt from the
            // caller's own arguments, together with the raw response.
            val songData = AlbumSongData(
                resp.songList.postProcessSongInfos(
                    GetAlbumDetailApiReq(albumId, albumMid, page, count, begin, beginSongId),
                    resp
                ), 0
            )
            response = OpenApiResponse.success(songData)
            // offset echoes the caller's begin, while hasMore and total come from the server
            // response.
            response.offset = begin
            response.hasMore = resp.hasMore
            response.total = resp.totalNum
        } else {
            // A song list arrived but isSuccess is false, so the server's codes are turned into
            // the error response.
            response = NetworkClient.createFromServerResp(resp)
        }
    } else {
        response = OpenApiResponse.error("Json数据解析失败")
    }
    NetworkClient.onReturn(callback, response)

}
