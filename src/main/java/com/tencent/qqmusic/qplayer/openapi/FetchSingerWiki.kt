/*
 * Fetches a singer's wiki and delivers it to a callback as a SingerWiki inside OpenApiResponse. As
 * in the favourite-state fetch, invoke builds a singer-songs request and makes the call inside
 * suspendCancellableCoroutine. Any Exception is turned into a synthetic failed response. On
 * success the wikiInfo text from the response is parsed by XmlParser into the model before
 * NetworkClient.onReturn hands the result over.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.XmlParser
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal class FetchSingerWiki(
    val singerId: Int?,
    val singerMid: String?,
    val callback: (OpenApiResponse<SingerWiki>) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null identifiers become 0 and an empty string. Compared with FetchSingerFavState, only
        // the last two arguments differ: here they are 1 then 0.
        val request: BaseEdgeRequest = GetSingerSongsApiReq(singerId ?: 0, singerMid ?: "", 0, 1, 0, 1, 0)
        // The endpoint is chosen per call from the global devops flag and channel.
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The continuation is resumed only after the network call and parse, or the exception
        // fallback, have finished inside the block.
        val resp = suspendCancellableCoroutine<GetSingerSongsApiResp> { continuation ->
            val response = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSingerWiki"),
                    GetSingerSongsApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/SingerAPIImpl\$fetchSingerWiki\$1",
                    "invokeSuspend"
                )
                // The error is logged with the request command and signature unless this method
                // name is blacklisted; the method monitor is notified either way.
                if (!LogUtil.isInBlackList("fetchSingerWiki")) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchSingerWiki, cmd: " + request.requestCmd +
                            ", sign: " + request.reqSign + ", err: ",
                        e
                    )
                }
                // Fall back to an empty response that carries the failure
                val failed: GetSingerSongsApiResp =
                    GsonHelper.fromJsonString("{}", GetSingerSongsApiResp::class.java).apply {
                        // Setting both codes to -1 routes the failure through the isSuccess check
                        // below instead of throwing it out of invoke.
                        ret = -1
                        subRet = -1
                    }
                // The message prefix differs for JSON syntax errors, socket timeouts and all other
                // exceptions, and each prefix is followed by the exception message.
                when (e) {
                    is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
                failed
            }
            continuation.resume(response!!)
        }
        val response = if (resp.isSuccess) {
            // A null wikiInfo is replaced before parsing, so XmlParser always receives a non-null
            // string.
            OpenApiResponse.success(XmlParser.parseSingerWiki(resp.wikiInfo ?: ""))
        } else {
            // Failed responses, including the synthetic one built above, are converted by
            // createFromServerResp.
            NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }
}
