package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取我的长音频列表
 */
class GetMyLongAudioSongListApiReq(
    @SerializedName("type")
    val type: Int = 1,
    @SerializedName("offset")
    val offset: Int,//分页起点
    @SerializedName("limit")
    val count: Int,//每页个数
) : BaseOpiRequest("fcg_get_long_audio_fav_list.fcg")
