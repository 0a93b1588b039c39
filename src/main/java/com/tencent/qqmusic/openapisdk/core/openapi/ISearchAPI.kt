/*
 * Declares search calls: keyword hints as plain strings or as SearchHintItem entries, typed and
 * paged search, voice search and hot keys. search and voiceSearch are overloaded, so calls that
 * differ only in one argument's type or presence resolve to different declarations.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.HotKeyGroup
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.openapisdk.model.SearchResult

/**
 * The calls of the Search API that OpenApi offers; every callback defaults to null.
 */
interface ISearchAPI {

    fun searchSmart(keyword: String, callback: ((OpenApiResponse<List<String>>) -> Unit)? = null)

    fun searchSmartWithLight(keyword: String, callback: ((OpenApiResponse<List<SearchHintItem>>) -> Unit)? = null)

    /**
     * count is nullable; the overload below adds a nullable subType.
     */
    fun search(keyword: String, searchType: Int, page: Int, count: Int?, callback: ((OpenApiResponse<SearchResult>) -> Unit)? = null)

    fun search(keyword: String, searchType: Int, page: Int, count: Int?, subType: Int?, callback: ((OpenApiResponse<SearchResult>) -> Unit)? = null)

    /**
     * Takes slots as a list of MusicSkillSlotItem; the next overload takes them as a string map.
     */
    fun voiceSearch(text: String?, slots: List<MusicSkillSlotItem>?, domain: String?, sessionId: Long?, page: Int, reportSearchId: String, callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)? = null)

    fun voiceSearch(text: String?, slots: Map<String, String>?, domain: String?, sessionId: Long?, page: Int, reportSearchId: String, callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)? = null)

    /**
     * The only voiceSearch overload without reportSearchId.
     */
    fun voiceSearch(text: String?, slots: Map<String, String>?, domain: String?, sessionId: Long?, page: Int, callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)? = null)

    /**
     * The callback is non-null with no default here.
     */
    fun fetchHotKeyList(type: List<Int>, mode: Int, callback: (OpenApiResponse<List<HotKeyGroup>>) -> Unit)
}
