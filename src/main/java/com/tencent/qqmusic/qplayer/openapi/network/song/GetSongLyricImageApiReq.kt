package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取歌词海报图片
 *
 * @property songId         歌曲id
 * @property resolutionType 图片分辨率类型
 */
class GetSongLyricImageApiReq(
    @SerializedName("song_id")
    val songId: String,
    @SerializedName("resolution_type")
    val resolutionType: String
) : BaseOpiRequest("fcg_music_custom_get_lyric_image.fcg")
