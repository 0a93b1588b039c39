/*
 * Request for the detail of one song list by dissid, with 50 items per page_size by default. It
 * also sends source, passback and pagemode, which default to 0, empty and 0.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSongListDetailApiReq(
    @SerializedName("dissid")
    val songListId: String,
    // 页码
    val page: Int = 0,
    @SerializedName("page_size") // 每页请求多少条数据
    val num: Int = 50,
    @SerializedName("source")
    val source: Int = 0,
    @SerializedName("passback")
    val passBack: String = "",
    @SerializedName("pagemode")
    val pageMode: Int = 0,
) :
    BaseOpiRequest("fcg_music_custom_get_songlist_detail.fcg")
