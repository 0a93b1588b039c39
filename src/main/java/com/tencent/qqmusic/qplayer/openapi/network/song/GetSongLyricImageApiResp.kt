package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.LyricImage
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌词海报图片，按分辨率分组
 */
class GetSongLyricImageApiResp(
    @SerializedName("lyric_images")
    val lyricImages: Map<String, List<LyricImage>>? = null
) : BaseResponse()
