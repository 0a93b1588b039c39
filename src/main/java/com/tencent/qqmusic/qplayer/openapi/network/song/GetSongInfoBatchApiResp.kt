package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 批量歌曲信息
 */
class GetSongInfoBatchApiResp(
    @SerializedName("songlist")
    val list: List<SongInfo> = emptyList()
) : BaseResponse()
