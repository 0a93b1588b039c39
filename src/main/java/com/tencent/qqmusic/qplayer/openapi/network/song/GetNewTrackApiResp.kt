package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 新歌推荐列表
 */
class GetNewTrackApiResp(
    @SerializedName("songlist")
    val list: List<SongInfo>? = null
) : BaseResponse()
