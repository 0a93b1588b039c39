/*
 * Gson model holding songs from the songlist array, shaped like the non-free song list response.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetRadioSongListFreeApiResp : BaseResponse() {
    /**
     * Stays empty if the response omits songlist.
     */
    @SerializedName("songlist")
    var list = emptyList<SongInfo>()
}
