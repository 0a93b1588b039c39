/*
 * Builds the song download-quota request by joining the id and mid lists into comma-separated
 * strings when the object is created.
 */
package com.tencent.qqmusic.qplayer.openapi.network.download

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * The lists are marked transient, so Gson skips them and only song_id and song_mid are sent.
 */
class GetDownloadUrlInfoReq(
    @Transient
    val songIdList: List<Long>? = null,
    @Transient
    val songMidList: List<String>? = null
) : BaseOpiRequest("fcg_music_get_song_download_quota.fcg") {
    @SerializedName("song_id")
    var songIds: String = ""
    @SerializedName("song_mid")
    var songMids: String = ""

    /**
     * For example, [1, 2, 3] becomes "1,2,3", and a null list gives "".
     */
    init {
        /**
         * 最多只取前50条，逗号分隔
         **/
        songIds = songIdList?.joinToString(",", limit = 50, truncated = "") ?: ""
        // Mids get the same 50-item cap, independently of the ids.
        songMids = songMidList?.joinToString(",", limit = 50, truncated = "") ?: ""
    }
}
