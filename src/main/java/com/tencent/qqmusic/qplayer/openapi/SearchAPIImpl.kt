/*
 * Implements the search interface by running every request on a background path through
 * NetworkClient.launchOnBg and answering through a callback with an OpenApiResponse. Smart hints,
 * generic keyword search and voice search hand their work to suspend helpers and pair each with a
 * matching error handler. Lyric search (type 100) and the hot key list build their request, fetch
 * and parse JSON inline, and map the reply to a response. In those two inline paths, a thrown
 * exception becomes a synthetic failed server reply, so it goes through the same branching as a
 * real one.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.ISearchAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HotKeyGroup
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.hot.GetHotKeyListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.hot.GetHotKeyListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchLyricApiReq
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchLyricApiResp
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport

/**
 * 搜索模块：提供关键词搜索与智能补全提示能力。
 */
class SearchAPIImpl : ISearchAPI {
    override fun searchSmart(keyword: String, callback: ((OpenApiResponse<List<String>>) -> Unit)?) {
        // A null callback is replaced by a no-op lambda, so the suspend helper and the error
        // handler can both take a non-null function.
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.searchSmartSuspend(keyword, cb) }, SearchSmartErrorHandler(cb))
    }

    /**
     * Works like searchSmart, but hands back hint items instead of plain strings and uses its own
     * error handler.
     */
    override fun searchSmartWithLight(keyword: String, callback: ((OpenApiResponse<List<SearchHintItem>>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.searchSmartWithLightSuspend(keyword, cb) }, SearchSmartWithLightErrorHandler(cb))
    }

    override fun search(
        keyword: String,
        searchType: Int,
        page: Int,
        count: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) {
        // Delegates to the full overload with subType null, so both overloads share one code path.
        search(keyword, searchType, page, count, null, callback)
    }

    override fun search(
        keyword: String,
        searchType: Int,
        page: Int,
        count: Int?,
        subType: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) {
        // Type 100 takes a separate inline path. It passes the possibly null callback straight to
        // NetworkClient.onReturn instead of the no-op fallback used below.
        if (searchType == 100) {
            // 歌词搜索
            NetworkClient.launchOnBg(
                {
                    // Count defaults to 10 and is capped at 10: null gives 10, 25 gives 10 and 5
                    // stays 5. Zero or negative values pass through unchanged.
                    val num = minOf(count ?: 10, 10)
                    // The request page is the caller's page plus one, so page 0 asks for pageNum
                    // 1; the response later echoes the caller's unshifted page.
                    val req = SearchLyricApiReq(keyword, pageNum = page + 1, num = num)
                    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                    // Any exception from the fetch or the parse is caught here and turned into an
                    // empty reply with ret and subRet set to -1. Because of this, such failures do
                    // not reach the error lambda.
                    val result = try {
                        val jsonObject = NetworkClient.doGetJsonObject(url, req, false, true, 0, "search")
                        GsonHelper.fromJsonElement(jsonObject, SearchLyricApiResp::class.java)
                    } catch (e: Exception) {
                        // Logging is skipped when the "search" method is on LogUtil's blacklist;
                        // the error response is built either way.
                        if (!LogUtil.isInBlackList("search")) {
                            QLog.e(
                                "NetworkClient",
                                "[doGetString] fail! method: search, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                                e
                            )
                        }
                        // 创建一个空的SearchLyricApiResp对象用于构造错误响应
                        val errorResult = GsonHelper.fromJsonString("{}", SearchLyricApiResp::class.java)
                        errorResult.ret = -1
                        errorResult.subRet = -1
                        // The message is chosen by exception type: a Gson syntax error, a socket
                        // timeout, or any other failure.
                        errorResult.errorMsg = when (e) {
                            is com.google.gson.JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                            is java.net.SocketTimeoutException -> "接口请求超时: ${e.message}"
                            else -> "请求失败: ${e.message}"
                        }
                        errorResult
                    }

                    // There are three outcomes: success with data and a success report, a ret
                    // 100500 with subRet -8 pair mapped to an empty successful page, and every
                    // other reply reported as a failure.
                    val resp = if (result.isSuccess) {
                        SearchReport
                            .newSuccessSearch(keyword)
                            .report()
                        val searchResult = SearchResult(keyword = keyword).apply {
                            lyricInfoList = result.list
                        }
                        // hasMore is an integer in the reply and counts as true only when it is
                        // positive, so 0 or -1 both give false.
                        OpenApiResponse.success(searchResult).apply {
                            this.page = page
                            totalNum = result.totalNum
                            hasMore = result.hasMore > 0
                        }
                    } else if (result.ret == 100500 && result.subRet == -8) {
                        // This branch sends no search report and returns totalNum 0 with no
                        // lyrics.
                        val searchResult = SearchResult(keyword = keyword).apply {
                            lyricInfoList = emptyList()
                        }
                        OpenApiResponse.success(searchResult).apply {
                            this.page = page
                            totalNum = 0
                            hasMore = false
                        }
                    } else {
                        SearchReport
                            .newFailedSearch(keyword)
                            .report()
                        // The server's failed reply, including a synthetic one from the catch
                        // block, is converted by NetworkClient into the error response.
                        NetworkClient.createFromServerResp(result)
                    }
                    NetworkClient.onReturn(callback, resp)
                },
                error = { e ->
                    SearchReport
                        .newFailedSearch(keyword)
                        .report()
                    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
                }
            )
            // Returning here keeps type 100 from also running the generic search below; the error
            // lambda above reports a failed search before answering.
            return
        }
        val cb = callback ?: {}
        // Every other type goes through the generic search, which also records the text search.
        NetworkClient.launchOnBg({
            // The helper takes count before page, which is the reverse of this method's parameter
            // order.
            searchSongs(keyword, searchType, count, page, subType, cb)
        }, KeywordSearchErrorHandler(keyword, cb))
    }

    override fun voiceSearch(
        text: String?,
        slots: List<MusicSkillSlotItem>?,
        domain: String?,
        sessionId: Long?,
        page: Int,
        reportSearchId: String,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?,
    ) {
        val cb = callback ?: {}
        // The question text, the domain as intent, the session id as current song and the page
        // as result count go to the music skill request.
        NetworkClient.launchOnBg({
            // The helper's argument order differs from voiceSearch's own: slots, domain and text
            // come first, and the callback comes before the report id.
            voiceSearchRequest(slots, domain, text, cb, reportSearchId, sessionId, page)
        }, VoiceSearchErrorHandler(cb))
    }

    override fun voiceSearch(
        text: String?,
        slots: Map<String, String>?,
        domain: String?,
        sessionId: Long?,
        page: Int,
        reportSearchId: String,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) {
        val slotItems = ArrayList<MusicSkillSlotItem>()
        // Each map entry becomes one slot item in the map's iteration order. A null map yields an
        // empty list rather than null.
        slots?.forEach { (name, value) -> slotItems.add(MusicSkillSlotItem(name, value ?: "")) }

        // Forwards to the list overload, so all voice searches share one request path.
        voiceSearch(
            text = text,
            slots = slotItems,
            domain = domain,
            sessionId = sessionId,
            page = page,
            reportSearchId = reportSearchId,
            callback = callback,
        )
    }

    /**
     * Passes an empty reportSearchId to the map-based overload.
     */
    override fun voiceSearch(
        text: String?,
        slots: Map<String, String>?,
        domain: String?,
        sessionId: Long?,
        page: Int,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) = voiceSearch(text, slots, domain, sessionId, page, "", callback)

    override fun fetchHotKeyList(
        type: List<Int>,
        mode: Int,
        callback: (OpenApiResponse<List<HotKeyGroup>>) -> Unit,
    ) {
        NetworkClient.launchOnBg(
            {
                // 处理type参数，默认为[0]
                val processedType = type.ifEmpty { listOf(0) }
                
                val req = GetHotKeyListApiReq(processedType, mode)
                val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                // Errors are mapped the same way as in lyric search: ret and subRet become -1, and
                // the message depends on the exception type.
                val result = try {
                    val jsonObject = NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotKeyList")
                    GsonHelper.fromJsonElement(jsonObject, GetHotKeyListApiResp::class.java)
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchHotKeyList")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchHotKeyList, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // 创建一个空的GetHotKeyListApiResp对象用于构造错误响应
                    val errorResult = GsonHelper.fromJsonString("{}", GetHotKeyListApiResp::class.java)
                    errorResult.ret = -1
                    errorResult.subRet = -1
                    errorResult.errorMsg = when (e) {
                        is com.google.gson.JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is java.net.SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResult
                }

                // In mode 0 a flat list of three keys becomes one group of three with an empty tab
                // name. A null or empty list becomes null, and so does a null groups field in
                // other modes; either case yields the data-error response.
                val resp = if (result.isSuccess) {
                    // 根据mode解析数据
                    val groups = when (mode) {
                        0 -> {
                            // mode为0时，将热搜词列表包装为单个分组
                            val list = result.list?.takeIf { it.isNotEmpty() }
                            list?.let { listOf(HotKeyGroup(tabNameInCN = "", hotKeyList = it)) }
                        }
                        else -> {
                            // mode不为0时，直接解析groups数据
                            result.groups
                        }
                    }
                    groups?.let { OpenApiResponse.success(it) } ?: OpenApiResponse.error("服务端数据异常")
                } else {
                    // 根据不同的subRet返回不同的响应
                    when (result.subRet) {
                        -300 -> {
                            // A subRet of -300 counts as an empty successful result rather than an
                            // error.
                            OpenApiResponse.success(emptyList())
                        }
                        else -> {
                            // 其他错误
                            NetworkClient.createFromServerResp(result)
                        }
                    }
                }
                // Unlike lyric search, this path sends no search report on success or on failure.
                NetworkClient.onReturn(callback, resp)
            },
            error = { e ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
            }
        )
    }
}
