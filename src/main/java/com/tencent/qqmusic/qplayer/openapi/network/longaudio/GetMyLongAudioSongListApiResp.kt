/*
 * Gson fills this page of long-audio tracks with the total count and a flag saying whether more
 * follow.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetMyLongAudioSongListApiResp : BaseResponse() {
    @SerializedName("hasMore")
    var hasMore: Boolean = false

    @SerializedName("total")
    var total: Int = 0

    /**
     * The JSON key tracks fills the property list.
     */
    @SerializedName("tracks")
    var list: List<SongInfo>? = emptyList()
}
