package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取长音频排行榜；分类都为空时只返回榜单分类
 */
class GetRankListApiReq(
    @SerializedName("category_id1")
    val categoryId1: Int?,
    @SerializedName("category_id2")
    val categoryId2: Int?
) : BaseOpiRequest("fcg_music_custom_get_long_audio_rank_list.fcg")
