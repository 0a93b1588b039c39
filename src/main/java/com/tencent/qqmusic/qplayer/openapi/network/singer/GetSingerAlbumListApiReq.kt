/*
 * Holds the query for one page of a singer's albums; the singer is named by both id and mid, and
 * paging uses page_index and num_per_page.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSingerAlbumListApiReq(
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
) : BaseOpiRequest("fcg_music_custom_get_singer_album.fcg")
