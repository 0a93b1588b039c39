package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 歌曲列表
 */
class GetSingerSongsApiReq(
    /**
     * 歌手ID
     */
    @SerializedName("singer_id")
    val singerId: Int,
    /**
     * 歌手mid
     */
    @SerializedName("singer_mid")
    val singerMid: String,
    @SerializedName("page_index")
    val page: Int,
    /**
     * 每页数
     */
    @SerializedName("num_per_page")
    val size: Int,
    /**
     * 排序方式
     */
    @SerializedName("order")
    val sortType: Int,
    @SerializedName("wiki")
    val needWiki: Int,
    /**
     * 是否获取用户收藏状态
     */
    @SerializedName("fav_state")
    val needFavState: Int
) : BaseOpiRequest("fcg_music_custom_get_singer_info.fcg")
