package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 定制歌单广场
 */
class GetCustomSongListSquareApiResp(
    @SerializedName("data")
    val data: GetCustomSongListSquareApiRespData? = null
) : BaseResponse()
