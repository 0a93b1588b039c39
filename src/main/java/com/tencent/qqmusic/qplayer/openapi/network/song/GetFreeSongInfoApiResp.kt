package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 免登录歌曲播放信息
 */
class GetFreeSongInfoApiResp(
    @SerializedName("song")
    val song: SongInfo? = null
) : BaseResponse()
