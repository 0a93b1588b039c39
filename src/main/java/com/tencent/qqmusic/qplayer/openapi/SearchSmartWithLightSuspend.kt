/*
 * Fetches search suggestions for a keyword and delivers them to a callback as a list of hint
 * items. The request, URL choice and error handling match the plain smart search: a failing fetch
 * or parse is logged and becomes a response with ret and subRet of -1 and an error message. The
 * response is then built from hintItem instead of list, each item's hint text is stored as a
 * history keyword, and the response goes to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchSuggestApiReq
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchSuggestApiResp
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun searchSmartWithLightSuspend(
    keyword: String,
    callback: (OpenApiResponse<List<SearchHintItem>>) -> Unit
) {
    // The input is recorded before any network work, so failed lookups are counted too.
    SearchBehaviourHelper.onSearchInput(
        keyword = keyword
    )
    // This shares the name "searchSmart" with the plain variant, so its log lines and blacklist
    // check cannot be told apart from that variant's.
    val methodName = "searchSmart"
    val req = SearchSuggestApiReq(keyword).apply {
        // Devops mode switches to the test command, and pickOpenApiUrl below uses the same flag.
        if (Global.isDevopsEnabled) {
            opiCmd = "fcg_music_custom_get_smartbox.fcg.test"
        }
    }
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Because resume is called inside the block after the synchronous request, the coroutine
    // continues at once on the calling thread.
    val suggestResp = suspendCancellableCoroutine<SearchSuggestApiResp> { cont ->
        val response: SearchSuggestApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, methodName),
                SearchSuggestApiResp::class.java
            )
        } catch (e: Exception) {
            // This logs under a fixed SearchAPIImpl searchSmartWithLight path, and QLog below is
            // skipped when methodName is blacklisted.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SearchAPIImpl\$searchSmartWithLight\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(methodName)) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: " + methodName + ", cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // A failed request yields an empty response carrying the error
            GsonHelper.fromJsonString("{}", SearchSuggestApiResp::class.java).apply {
                // Both codes become -1, and errorMsg pairs a fixed prefix chosen by exception type
                // with the exception's message.
                ret = -1
                subRet = -1
                // A JSON parse error and a socket timeout get their own prefixes, and any other
                // exception gets a general one.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        cont.resume(response!!)
    }
    (if (suggestResp.isSuccess()) {
        // On success the data is the hintItem list rather than the plain string list.
        OpenApiResponse.success(suggestResp.hintItem)
    } else {
        NetworkClient.createFromServerResp(suggestResp)
    }.apply {
        // The hints are mapped from data with a safe call, so null data passes null; this runs for
        // failed responses too.
        SearchBehaviourHelper.setHistoryKeywords(
            keywords = data?.map { item ->
                item.hint
            }
        )
    }).also { response ->
        NetworkClient.onReturn(callback, response)
    }
}
