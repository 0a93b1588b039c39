/*
 * Gson target that reads the songLists JSON array into SongInfo objects, nullable when the key is
 * missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetRecentUpdateResp(
    @SerializedName("songLists")
    val songLists: List<SongInfo>?,
) : BaseResponse()
