package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取 行播单歌曲列表
 */
class GetHomepageRecommendApi(
    @SerializedName("sn") val sn: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("need_songinfo") val needSongInfo: Int? = null
) : BaseOpiRequest("fcg_music_custom_homepage_song_list.fcg")
