/*
 * Loads the list of long-audio categories on a background coroutine and reports an
 * OpenApiResponse<List<Category>> to the callback. The reply JSON is deserialised straight into
 * GetCategoryPageApiResp with Gson. Any exception from the request or the parse is replaced by a
 * response object with -1 codes and a message. On success the callback receives categoryLists;
 * otherwise NetworkClient converts the response. Exceptions that escape the coroutine are reported
 * through the same callback by the handler.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageApiResp
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal fun fetchCategoryPageOfLongAudio(
    callback: (OpenApiResponse<List<Category>>) -> Unit
) {
    // Any uncaught failure is reported back through the callback.
    val onError = CoroutineExceptionHandler { _, e ->
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }

    CoroutineScope(Dispatchers.IO).launch(onError) {
        val req = GetCategoryPageApiReq()

        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The request and the Gson parse run synchronously inside this block, and the coroutine is
        // resumed once with the parsed or the built response.
        val resp: GetCategoryPageApiResp = suspendCancellableCoroutine { cont ->
            val response: GetCategoryPageApiResp? = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCategoryPageOfLongAudio"),
                    GetCategoryPageApiResp::class.java
                )
            } catch (e: Exception) {
                // The warning is written only when this method name is not on the LogUtil
                // blacklist; the failure reply is built either way.
                if (!LogUtil.isInBlackList("fetchCategoryPageOfLongAudio")) {
                    QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchCategoryPageOfLongAudio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
                }
                // The fallback starts from an empty JSON object, then its codes and message are
                // set so the failure travels the same path as a server error.
                GsonHelper.fromJsonString("{}", GetCategoryPageApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            cont.resume(response!!)
        }

        val result = if (resp.isSuccess) {
            // The categoryLists field is passed as-is, and its content is not checked here.
            OpenApiResponse.success(resp.categoryLists)
        } else {
            NetworkClient.createFromServerResp(resp)
        }

        NetworkClient.onReturn(callback, result)
    }
}
