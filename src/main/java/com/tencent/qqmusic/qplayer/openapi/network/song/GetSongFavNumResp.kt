package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * GetSongFavNumByIds 的返回：按歌曲 id 给出收藏数与其展示文案
 */
class GetSongFavNumResp(
    @SerializedName("numbers")
    val numbers: Map<Long, Long>? = null,
    @SerializedName("show")
    val show: Map<Long, String>? = null
) : BaseResponse()
