package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取收藏的歌手列表（分页）
 *
 * @property begin 起始偏移
 * @property num   本页数量
 */
class GetOrderSingerListReq(
    @SerializedName("begin")
    val begin: Int,
    @SerializedName("num")
    val num: Int
) : BaseOpiRequest("fcg_music_custom_get_fav_singer_list.fcg")
