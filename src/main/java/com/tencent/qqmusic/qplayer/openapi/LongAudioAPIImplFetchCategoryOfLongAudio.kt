/*
 * Fetches the long-audio category list and hands the outcome to the callback. invoke builds a
 * GetCategoryInfoApiReq, picks the open API URL, runs the request inside
 * suspendCancellableCoroutine and maps the JSON into a GetCategoryInfoApiResp. If an exception is
 * thrown, it is logged and replaced by a response with ret and subRet -1 and a message that names
 * the kind of failure. isSuccess then decides whether categoryLists is wrapped with
 * OpenApiResponse.success or the response goes through NetworkClient.createFromServerResp. Either
 * result reaches the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryInfoApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LongAudioAPIImplFetchCategoryOfLongAudio(
    private val callback: (response: OpenApiResponse<List<Category>>) -> Unit,
) {

    suspend operator fun invoke() {

        val interfaceReq = GetCategoryInfoApiReq()

        // The URL is chosen again on every invoke from the current Global devops flag and channel.
        val url = UrlConfig.pickOpenApiUrl(
            Global.isDevopsEnabled,
            Global.channel
        )

        // Any failure of the request is turned into an error response with ret/subRet -1.
        val apiResponse = suspendCancellableCoroutine<GetCategoryInfoApiResp> { cont ->
            val resp = try {
                // The fetch and the Gson mapping are both inside the try, so a network error, a
                // timeout or malformed JSON all end up in the catch below.
                GsonHelper.fromJsonElement(                    NetworkClient.doGetJsonObject(url, interfaceReq, false, true, 0, "fetchCategoryOfLongAudio"),
                    GetCategoryInfoApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfLongAudio\$1",
                    "invokeSuspend"
                )
                // Local logging is skipped when this method name is on the LogUtil blacklist, but
                // MethodCallLogger above has already received the exception either way.
                if (!LogUtil.isInBlackList("fetchCategoryOfLongAudio")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchCategoryOfLongAudio, cmd: ${interfaceReq.requestCmd}, sign: ${interfaceReq.reqSign}, err: ",
                        e
                    )
                }
                // The object is parsed from an empty JSON object, so only ret, subRet and errorMsg
                // are set explicitly here.
                val errorResp = GsonHelper.fromJsonString("{}", GetCategoryInfoApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                }
                // Example: a SocketTimeoutException with message "timeout" gives errorMsg "接口请求超时:
                // timeout". Any exception that is neither a JSON syntax error nor a timeout gets
                // the generic "请求失败" prefix.
                when (e) {
                    is JsonSyntaxException -> errorResp.errorMsg = "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> errorResp.errorMsg = "接口请求超时: ${e.message}"
                    else -> errorResp.errorMsg = "请求失败: ${e.message}"
                }
                errorResp
            }
            cont.resume(resp!!)
        }

        // categoryLists is passed on unchanged only when isSuccess is true; any other response is
        // converted by createFromServerResp.
        val list = if (apiResponse.isSuccess()) {
            OpenApiResponse.success(
                apiResponse.categoryLists
            )
        } else {
            NetworkClient.createFromServerResp(apiResponse)
        }
        NetworkClient.onReturn(callback, response = list)
    }

}
