package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取最近播放
 *
 * @property type       2 歌曲，3 专辑，4 歌单
 * @property updateTime 上次拉取的更新时间，服务端据此判断是否有变化
 */
class GetRecentPlayApiReq(
    @SerializedName("type")
    val type: Int,
    @SerializedName("update_time")
    val updateTime: Long
) : BaseOpiRequest("fcg_music_custom_get_play_recently.fcg")
