package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌曲的其他版本列表
 */
class FetchOtherVersionSongsApiResp(
    @SerializedName("songs")
    val songs: List<OtherVerSong>? = null
) : BaseResponse()
