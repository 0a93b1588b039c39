/*
 * Request that follows or unfollows several singers in one call, sent to a fixed endpoint through
 * BaseOpiRequest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 收藏 / 取消收藏歌手
 */
class OrderSingerListReq(
    @SerializedName("cmd")
    @OrderSingerCmd
    val cmd: Int,
    singerIdList: List<Int>
) : BaseOpiRequest(
    "fcg_music_custom_fav_singer.fcg"
) {
    /**
     * The ids are serialized as one comma-joined string, so [12, 34] becomes "12,34".
     */
    @SerializedName("singer_ids")
    private val singerIds: String = singerIdList.joinToString(",")
}
