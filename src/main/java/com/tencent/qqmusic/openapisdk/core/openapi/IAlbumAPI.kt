package com.tencent.qqmusic.openapisdk.core.openapi

import androidx.annotation.IntRange

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.BuyResult

/**
 * Every callback defaults to null, so a caller that omits it gets no response. fetchCollectedAlbum
 * has two overloads: offset/size/type, and a zero-based page/pageSize. The IntRange bounds on
 * fetchSongOfAlbum are androidx lint checks, not runtime checks, so out-of-range quality or
 * sortType values still compile.
 */
interface IAlbumAPI {

    /**
     * singerId and singerMid are both optional. start and num select the slice, with 20 items by
     * default.
     */
    fun fetchAlbumOfSinger(
        singerId: Int? = null,
        singerMid: String? = null,
        start: Int = 0,
        num: Int = 20,
        sort: Int = 0,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)? = null
    )

    /**
     * 收藏专辑
     *
     * @param isCollect 其中 true 收藏
     * @param albumIds 专辑id列表
     */
    fun collectAlbum(
        isCollect: Boolean,
        albumIds: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * albumId and albumMid both default to null, the same pair fetchSongOfAlbum accepts.
     */
    fun fetchAlbumDetail(
        albumId: String?   = null,
        albumMid: String?   = null,
        callback: ((OpenApiResponse<Album>) -> Unit)? = null
    )

    /**
     * 获取收藏的专辑列表
     */
    fun fetchCollectedAlbum(
        offset: Int,
        size: Int,
        type: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)? = null
    )

    /**
     * 获取收藏的专辑列表
     * page: 获取第几页的数据，从0开始
     * pageSize: 每页的数据数量
     */
    fun fetchCollectedAlbum(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)? = null
    )

    /**
     * 获取新专辑
     *
     * @param area 地区
     * @param start 开始
     * @param num 数量，默认50
     * @param singerId 专辑所属歌手id,可以为空
     */
    fun fetchNewAlbum(
        area: Int,
        start: Int,
        num: Int = 50,
        singerId: Int? = null,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)? = null
    )

    /**
     * 获取新专辑地区列表
     */
    fun fetchNewAlbumsByArea(
        callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)? = null
    )

    /**
     * 已购专辑歌曲记录
     * @param page 分页
     * @param num 数量，默认0
     */
    fun fetchBuyRecord(
        page: Int,
        num: Int = 0,
        callback: ((OpenApiResponse<BuyResult>) -> Unit)? = null
    )

    /**
     * 获取专辑详情-歌曲列表
     *
     * @param albumId 专辑id
     * @param start 开始
     * @param num 数量
     * @param sortType 排序方式，只能为0
     * @param quality 音质，取值0到2
     * @param version 版本
     * @param timestamp 最后修改时间戳
     * @param flag 查询哪个范围的数据
     */
    fun fetchSongOfAlbum(
        albumId: String?   = null,
        albumMid: String?   = null,
        start: Int = 0,
        num: Int = 20,
        @IntRange(from = 0, to = 0) sortType: Int = 0,
        @IntRange(from = 0, to = 2) quality: Int,
        version: Int?  = 0,
        timestamp: Long?  = 0L,
        flag: Int?  = 0,
        callback: ((OpenApiResponse<AlbumSongData>) -> Unit)? = null
    )
}
