/*
 * Request for one page of song list square folders; start and size choose the page, and order
 * defaults to the GetSongListSquareOrderType_NEW value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSongListSquareApiReq(
    val start: Int = 0,
    val size: Int = 10,
    @SerializedName("order")
    val orderType: String = "2",
    @SerializedName("category_id")
    val categoryId: Int? = null,
) : BaseOpiRequest("fcg_music_custom_get_songlist_square.fcg")
