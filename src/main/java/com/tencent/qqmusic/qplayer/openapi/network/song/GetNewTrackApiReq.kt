package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 新歌推荐
 *
 * @property tag 新歌地区标签
 */
class GetNewTrackApiReq(
    @SerializedName("tag")
    val tag: Int
) : BaseOpiRequest("fcg_music_custom_get_new_track.fcg")
