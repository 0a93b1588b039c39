/*
 * Runs one keyword search page for the requested type. It logs the text search, caps the page
 * size, sends a SearchApiReq through NetworkClient and wraps the JSON reply, turning thrown
 * exceptions into a reply with ret and subRet of -1. On success, the list field is parsed by type
 * into albums, folders, songs or MVs, alongside the zhida entries, total_num and has_more. One
 * specific server error yields an empty success result, and other failures become error responses.
 * SearchBehaviourHelper and SearchReport see the result before NetworkClient hands it to the
 * callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.SearchMVInfo
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.ZhiDa
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchApiReq
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun searchSongs(
    keyword: String,
    type: Int,
    count: Int?,
    page: Int,
    songListType: Int?,
    callback: (OpenApiResponse<SearchResult>) -> Unit
) {
    SearchBehaviourHelper.onTextSearch(keyword, type)
    val tempLimit = 50
    // At most 50 items are requested: a null count gives 50, 80 gives 50 and 10 gives 10.
    val limit = min(count ?: tempLimit, tempLimit)
    // The server page is the caller's page plus one, and a null songListType is sent as 0.
    val request = SearchApiReq(keyword, page + 1, type, limit, songListType ?: 0)
    // The open id carried by the request is captured now so the song branch can check that the
    // logged-in user has not changed by the time the reply arrives; a null id becomes an empty
    // string.
    val tempOpenId = request.openId ?: ""
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val jsonResponse: JsonResponse = suspendCancellableCoroutine { continuation ->
        val response = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0, "search"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SearchAPIImpl\$search\$5",
                "invokeSuspend"
            )
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: search, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
            // A failed request is turned into an error response instead of being thrown
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }
    val jsonObject = jsonResponse.jsonObj
    var totalNum = -1
    // total_num stays -1 when the reply has no JSON object or no such field, and it is only used
    // on the success branch.
    jsonObject?.get("total_num")?.run { totalNum = this.asInt }

    val result: OpenApiResponse<SearchResult> = when {
        jsonResponse.isSuccess() -> {
            val list = jsonResponse.jsonObj?.get("list")
                ?.toString()
            // A successful reply without a list, or with an empty one, is answered with a failure
            // and returns at once, so neither SearchBehaviourHelper nor SearchReport is called for
            // it.
            if (list.isNullOrEmpty()) {
                NetworkClient.onReturn(callback, OpenApiResponse.failure("服务端数据异常"))
                return
            }
            // jsonObj cannot be null here because list was just read from it.
            val zhida = jsonResponse.jsonObj!!.get("zhida")
            val zhidaJson = zhida?.toString()
            val otherZhida = jsonResponse.jsonObj!!.get("other_zhida_list")
            val otherZhidaJson = otherZhida?.toString()
            val parsedZhida = if (zhidaJson.isNullOrEmpty()) {
                null
            } else {
                GsonHelper.fromJsonString(zhidaJson, ZhiDa::class.java)
            }
            // other_zhida_list is parsed as a List of ZhiDa only when present; a missing field
            // leaves otherZhidaList null.
            val otherZhidaListType = TypeToken.getParameterized(List::class.java, ZhiDa::class.java).type
            val otherZhidaList = jsonResponse.jsonObj?.get("other_zhida_list")?.toString()
                ?.takeIf { it.isNotEmpty() }?.let {
                    GsonHelper.fromJsonStringType<List<ZhiDa>>(it, otherZhidaListType)
                }
            // has_more falls back to false when the field is missing.
            val hasMore = GsonHelper.getBooleanOrDefault(jsonResponse.jsonObj, "has_more", false)
            val searchResult = SearchResult(keyword = keyword)
            searchResult.zhida = parsedZhida
            // zhiDaList is only set when at least one zhida entry exists, and the primary entry
            // comes first, so a zhida plus two others gives three entries.
            if (parsedZhida != null || otherZhidaList != null) {
                val temp = mutableListOf<ZhiDa>()
                parsedZhida?.run { temp.add(parsedZhida) }
                otherZhidaList?.let { temp.addAll(otherZhidaList) }
                searchResult.zhiDaList = temp
            }
            // The type decides which list field of the result is filled from the same list JSON:
            // types 8 and 15 both fill albumList, and 0 and 18 both fill songList.
            when (type) {
                8, 15 -> {
                    val albumList = GsonHelper.fromJsonStringType<List<Album>>(
                        list,
                        TypeToken.getParameterized(List::class.java, Album::class.java).type
                    )
                    searchResult.albumList = albumList
                }

                3 -> {
                    searchResult.folderList = GsonHelper.fromJsonStringType<List<Folder>>(
                        list,
                        TypeToken.getParameterized(List::class.java, Folder::class.java).type
                    )
                }

                0,
                18 -> {
                    // A mismatch throws SDKException out of searchSongs, so the callback is not
                    // called for this search.
                    val loginOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
                    // songs are only handed out to the user the request was made for
                    if (loginOpenId != tempOpenId) {
                        throw SDKException("登录用户发生变化")
                    }
                    val songList = GsonHelper.fromJsonStringType<List<SongInfo>>(
                        list,
                        TypeToken.getParameterized(List::class.java, SongInfo::class.java).type
                    )
                    // Post-processing only runs when parsing gave a list, and it receives the
                    // request and the whole reply.
                    val tempSongList = songList?.let {
                        songList.postProcessSongInfos(request, jsonResponse)
                    }
                    searchResult.songList = tempSongList
                }

                12 -> {
                    val mvList = GsonHelper.fromJsonStringType<List<SearchMVInfo>>(
                        list,
                        TypeToken.getParameterized(List::class.java, SearchMVInfo::class.java).type
                    )
                    searchResult.mvList = mvList
                }

                else -> {
                    // Any type without a branch throws, so nothing is returned through the
                    // callback.
                    throw SDKException("搜索类型不支持: $type")
                }
            }
            // The success response carries the caller's page, not the page number sent to the
            // server.
            OpenApiResponse.success(searchResult).also {
                it.page = page
                it.totalCount = totalNum
                it.hasMore = hasMore
            }
        }

        // this server error is answered with an empty search result
        jsonResponse.ret == 100500 && jsonResponse.subRet == -8 -> {
            val searchResult = SearchResult(keyword = keyword)
            searchResult.songList = emptyList()
            searchResult.albumList = emptyList()
            searchResult.folderList = emptyList()
            searchResult.lyricInfoList = emptyList()
            // For this error, the result has empty song, album, folder and lyric lists, a total of
            // 0 and no further pages.
            OpenApiResponse.success(searchResult).also {
                it.page = page
                it.totalCount = 0
                it.hasMore = false
            }
        }

        else -> {
            // Other failed replies become an error response built by NetworkClient from the reply.
            NetworkClient.createFromServerResp<SearchResult>(jsonResponse)
        }
    }
    SearchBehaviourHelper.onSearchResult(result.data)
    SearchReport.newSuccessSearch(keyword).report()
    NetworkClient.onReturn(callback, result)
}
