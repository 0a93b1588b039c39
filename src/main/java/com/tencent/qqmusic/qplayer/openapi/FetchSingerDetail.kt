/*
 * Fetches a page of a singer's songs together with profile data. The arguments form a
 * GetSingerSongsApiReq, the JSON reply is parsed into GetSingerSongsApiResp, and a successful
 * reply is mapped into SingerDetail with paging fields before NetworkClient.onReturn hands it to
 * the callback. Failures in the request or the parsing are caught, logged and replaced by a
 * response with ret and subRet of -1. Unsuccessful replies go to
 * NetworkClient.createFromServerResp instead.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.XmlParser
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

internal fun fetchSingerDetail(
    singerId: Int?,
    singerMid: String?,
    page: Int,
    count: Int,
    sortType: Int,
    needWiki: Boolean,
    needFavState: Boolean,
    callback: ((OpenApiResponse<SingerDetail>) -> Unit)
) {
            // A null singerId becomes 0 and a null singerMid an empty string. The two flags are
            // sent as integers: needWiki true with needFavState false gives 1 and 0.
            val req = GetSingerSongsApiReq(
                singerId ?: 0,
                singerMid ?: "",
                page,
                count,
                sortType,
                if (needWiki) 1 else 0,
                if (needFavState) 1 else 0
            )
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // The fetch and the Gson mapping share one try, so a malformed body and a network
            // error both reach the same fallback below.
            val resp = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSingerDetail"),
                    GetSingerSongsApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/SingerAPIImpl\$fetchSingerDetail\$1",
                    "invokeSuspend"
                )
                if (!LogUtil.isInBlackList("fetchSingerDetail")) {
                    QLog.logWarn(
                        "NetworkClient", "[doGetString] fail! method: fetchSingerDetail, cmd: " +
                                "${req.requestCmd}, sign: ${req.reqSign}, err: ", e
                    )
                }
                // The fallback takes default fields from an empty JSON object. ret and subRet are
                // set to -1, and the message is chosen by exception type: parse error, socket
                // timeout, or any other failure.
                GsonHelper.fromJsonString("{}", GetSingerSongsApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> {
                            "Json数据解析失败: ${e.message}"
                        }

                        is SocketTimeoutException -> {
                            "接口请求超时: ${e.message}"
                        }

                        else -> {
                            "请求失败: ${e.message}"
                        }
                    }
                }
            }
            val ret = if (resp.isSuccess()) {
                // The paging values are copied into locals before apply, where this is the
                // response. The assignments below read these locals, and page echoes the caller's
                // argument, not a server value.
                val page = page
                // Any positive hasMore means more pages, so 1 gives true and 0 gives false.
                val hasMore = resp.hasMore > 0
                // A null songSum gives a total of 0.
                val total = resp.songSum ?: 0
                // A null songlist becomes an empty list and missing wiki text is parsed as an
                // empty string, so neither postProcessSongInfos nor XmlParser is handed null.
                OpenApiResponse.success(
                    SingerDetail(
                        area = resp.area,
                        singerId = resp.singerId,
                        singerMid = resp.singerMid,
                        singerName = resp.singerName,
                        singerPic = resp.singerPic,
                        singerTranslatorName = resp.singerTranslatorName,
                        songSum = resp.songSum ?: 0,
                        list = (resp.songlist ?: emptyList()).postProcessSongInfos(req, resp),
                        favState = resp.favState,
                        wikiInfo = XmlParser.parseSingerWiki(resp.wikiInfo ?: "")
                    )
                ).apply {
                    this.page = page
                    this.hasMore = hasMore
                    this.total = total
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            // Both success and error results leave through onReturn.
            NetworkClient.onReturn(callback, ret)
}
