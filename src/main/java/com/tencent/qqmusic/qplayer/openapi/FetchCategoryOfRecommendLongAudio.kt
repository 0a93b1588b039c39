/*
 * Builds a suspend block that, once launched in a coroutine scope, fetches the category tags of
 * the recommended long-audio channel and passes the result to the callback. The GET and JSON
 * parsing run inside suspendCancellableCoroutine. The coroutine resumes with either the parsed
 * response or a fallback built from the exception. A successful response yields its module list,
 * and other responses are mapped by NetworkClient.createFromServerResp. Both outcomes go through
 * NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取推荐频道的分类tag分类列表
 * POJO: RecommendListApiCategoryResp
 */
internal fun fetchCategoryOfRecommendLongAudio(
    callback: (openApiResp: OpenApiResponse<List<Category>>) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val tag = "fetchCategoryOfRecommendLongAudio"
    val req: BaseEdgeRequest = RecommendListApiReq()
    val serverUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<RecommendListApiCategoryResp> { cont ->
        val serverResp = try {
            // The JSON object from the GET is parsed straight into RecommendListApiCategoryResp,
            // and any exception from the request or the parse falls to the catch.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(serverUrl, req, true, true, 0, tag),
                RecommendListApiCategoryResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfRecommendLongAudio\$1",
                "invokeSuspend"
            )
            // The warning is skipped when this tag is on LogUtil's blacklist, but the fallback
            // response below is built in either case.
            if (!LogUtil.isInBlackList(tag)) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: $tag, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个带错误信息的空响应
            GsonHelper.fromJsonString("{}", RecommendListApiCategoryResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message follows the exception type, with e.message appended: a
                // SocketTimeoutException gives the timeout text, a JsonSyntaxException gives the
                // parse text, and anything else gives the generic text.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // The !! turns a null parse result into a NullPointerException instead of resuming with
        // null.
        cont.resume(serverResp!!)
    }
    val response = if (resp.isSuccess()) {
        // A null module list becomes an empty list, so success is reported with zero items rather
        // than null.
        val lists = resp.moudleLists ?: emptyList()
        lists.forEach { item ->
            item.generateIdIfNeed()
        }
        OpenApiResponse.success(lists)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
