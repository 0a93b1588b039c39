/*
 * Request for fcg_music_custom_get_songlist_meta.fcg that sends category_id, page and size. Every
 * instance also carries a fixed cmd of 2.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSongListByCategoryApiReq(
    @SerializedName("category_id")
    val categoryId: Int,
    // 页码
    val page: Int = 0,
    @SerializedName("size")
    val num: Int = 20,
) : BaseOpiRequest("fcg_music_custom_get_songlist_meta.fcg") {
    @SerializedName("cmd")
    val cmdReq = 2
}
