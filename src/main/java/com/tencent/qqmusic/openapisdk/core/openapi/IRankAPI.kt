/*
 * Declares calls for rank groups, rank categories, rank details and rank songs, plus a free song
 * list lookup that takes SongInfo objects.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The calls of the Rank API that OpenApi offers; every callback defaults to null.
 */
interface IRankAPI {

    /**
     * page and count choose the slice; fetchSongOfRank takes the same parameters but returns only
     * the song list.
     */
    fun fetchRankDetail(rankId: Int, page: Int, count: Int, callback: ((OpenApiResponse<Rank>) -> Unit)? = null)

    // 免费歌曲列表
    fun fetchFreeSongInfoList(songList: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit)

    fun fetchAllRankGroup(callback: ((OpenApiResponse<List<RankGroup>>) -> Unit)? = null)

    /**
     * The callback is non-null with no default here, as it is for fetchFreeSongInfoList.
     */
    fun fetchJustListenRank(callback: (OpenApiResponse<List<Rank>>) -> Unit)

    /**
     * Looks up a Rank by category ids instead of a rank id.
     */
    fun fetchRankDetailByCategory(categoryIdList: List<Int>, callback: ((OpenApiResponse<Rank>) -> Unit)? = null)

    fun fetchSongOfRank(rankId: Int, page: Int, count: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    fun fetchCategoryOfRank(callback: ((OpenApiResponse<List<Category>>) -> Unit)? = null)
}
