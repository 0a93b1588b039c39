/*
 * Declares singer calls: hot singer lists with filters, singer detail and wiki, a singer's songs,
 * collecting singers and reading collected or often-played singers. Singers are identified by a
 * nullable Int id and a nullable mid, and every callback is named cb.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum

/**
 * The calls of the Singer API that OpenApi offers; every callback defaults to null.
 */
interface ISingerAPI {

    /**
     * Like fetchHotSingerList but with an extra index string among the filters.
     */
    fun fetchHotSingerListWithFilter(area: Int, sex: Int, genre: Int, index: String, pageNo: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)? = null)

    fun fetchSingerWiki(id: Int?, mid: String?, cb: ((OpenApiResponse<SingerWiki>) -> Unit)? = null)

    /**
     * isCollect picks collecting or uncollecting for every id in singerIdList.
     */
    fun collectSinger(isCollect: Boolean, singerIdList: List<Int>, cb: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun fetchOftenSingerList(cb: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)? = null)

    /**
     * Same filters as fetchHotSingerList, with recommended singers in the result.
     */
    fun fetchHotSingerListWithRecommendSinger(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)? = null)

    fun fetchHotSingerList(area: Int, sex: Int, genre: Int, pageNo: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)? = null)

    /**
     * The two Boolean flags choose whether the detail includes the recommend big image and
     * recommend songs.
     */
    fun fetchSingerDetail(id: Int?, mid: String?, pageNo: Int, order: Int, pageSize: Int, needRecommendBigImg: Boolean, needRecommendSong: Boolean, cb: ((OpenApiResponse<SingerDetail>) -> Unit)? = null)

    fun fetchSongOfSinger(id: Int?, mid: String?, order: Int, pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    fun fetchCollectedSinger(pageNo: Int, pageSize: Int, cb: ((OpenApiResponse<List<Singer>>) -> Unit)? = null)

    /**
     * The favourite state comes back as an Int, not a Boolean.
     */
    fun fetchSingerFavState(id: Int?, mid: String?, cb: ((OpenApiResponse<Int>) -> Unit)? = null)
}
