package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 收藏、取消收藏、获取歌单广场收藏的歌单接口
 */
class OperSongListSquareApiReq(
    @SerializedName("cmd")
    val operCMD: Int,
    @SerializedName("dissid")
    val songListId: String = "",
) : BaseOpiRequest("fcg_music_custom_oper_songlist_square.fcg")
