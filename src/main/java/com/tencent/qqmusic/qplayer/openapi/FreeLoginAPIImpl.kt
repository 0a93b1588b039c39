/*
 * Fetches a song's details from its id and token without a login, running the request on a
 * background coroutine through NetworkClient. The blocking request and the Gson mapping run inside
 * suspendCancellableCoroutine. Any Exception there becomes a response object with ret and subRet
 * set to -1 and an error message, so request and parsing failures go through the same success
 * check as server replies. A successful reply yields the parsed song, and any other reply is
 * turned into an error response by NetworkClient. Either way the result reaches the caller through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IFreeLoginAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongInfoApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class FreeLoginAPIImpl : IFreeLoginAPI {
    override fun fetchFreeSongInfo(
        songId: Long,
        songToken: String,
        callback: (response: OpenApiResponse<SongInfo>) -> Unit
    ) {
        // The first lambda does the work; the second gets any Throwable that escapes it and
        // reports it to the same callback.
        NetworkClient.launchOnBg(
            {
                val req: BaseEdgeRequest = GetFreeSongInfoApiReq(songId, songToken)

                // The endpoint is picked from the global devops flag and channel, read on every
                // call.
                val url = UrlConfig.pickOpenApiUrl(
                    Global.isDevopsEnabled,
                    Global.channel
                )

                // The block calls resume before it returns, with either the parsed reply or the
                // fallback object.
                val serverResp: GetFreeSongInfoApiResp = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        GsonHelper.fromJsonElement(
                            NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchFreeSongInfo"),
                            GetFreeSongInfoApiResp::class.java
                        )
                    } catch (e: Exception) {
                        // Any Exception from the request or the mapping lands here and is logged
                        // under a fixed location label.
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/openapi/FreeLoginAPIImpl\$fetchFreeSongInfo\$1",
                            "invokeSuspend"
                        )
                        // The error log is skipped when this method name is on LogUtil's
                        // blacklist.
                        if (!LogUtil.isInBlackList("fetchFreeSongInfo")) {
                            QLog.error(
                                "NetworkClient",
                                "[doGetString] fail! method: fetchFreeSongInfo, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                                e
                            )
                        }
                        // Fall back to an empty response that carries the failure
                        GsonHelper.fromJsonString("{}", GetFreeSongInfoApiResp::class.java).apply {
                            // Both codes are -1 on the fallback. The message prefix is chosen by
                            // exception type (JSON syntax, socket timeout, anything else) and ends
                            // with the exception's message.
                            ret = -1
                            subRet = -1
                            errorMsg = when (e) {
                                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                            }
                        }
                    }
                    continuation.resume(resp!!)
                }

                // Only a success unwraps serverResp.song; every other reply, including the -1
                // fallback, goes to createFromServerResp.
                val apiResp = if (serverResp.isSuccess) {
                    OpenApiResponse.success(serverResp.song)
                } else {
                    NetworkClient.createFromServerResp(serverResp)
                }

                NetworkClient.onReturn(callback, apiResp)
            },
            {
                // Throwables escaping the first lambda become a response through
                // createResponseFromException.
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }
}
