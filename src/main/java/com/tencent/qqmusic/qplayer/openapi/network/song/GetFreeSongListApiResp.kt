package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 可免费播放的歌曲列表
 */
class GetFreeSongListApiResp(
    @SerializedName("songlist")
    val songList: List<SongInfo>? = null
) : BaseResponse()
