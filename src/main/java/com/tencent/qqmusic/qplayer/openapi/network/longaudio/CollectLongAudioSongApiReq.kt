/*
 * Request to fcg_fav_long_audio.fcg, where cmd selects the operation; the transient songIdList is
 * sent as the songIds string instead.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class CollectLongAudioSongApiReq(
    @SerializedName("type")
    val type: Int,
    @SerializedName("cmd")
    val operCMD: Int,
    @Transient
    val songIdList: List<Long>? = null,//收藏的songId列表
) : BaseOpiRequest("fcg_fav_long_audio.fcg") {
    @SerializedName("songIds")
    var songIds: String = ""

    init {
        // A null list leaves songIds empty; [1, 2, 3] becomes "1,2,3".
        if (songIdList != null) {
            songIds = songIdList.joinToString(separator = ",")
        }
    }

}
