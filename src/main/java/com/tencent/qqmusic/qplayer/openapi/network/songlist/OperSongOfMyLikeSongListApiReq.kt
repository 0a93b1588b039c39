/*
 * Request to add or remove songs in the liked song list. The three lists are marked transient, so
 * Gson skips them, and init joins each non-null list with commas into the serialized song_ids,
 * song_mids and song_types strings.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 往我喜欢歌单增加或删除歌曲的接口
 */
class OperSongOfMyLikeSongListApiReq(
    @SerializedName("cmd")
    val operCMD: Int,
    @Transient
    val songIdList: List<Long>? = null,
    @Transient
    val songMidList: List<String>? = null,
    @Transient
    val songTypeList: List<String>? = null
) : BaseOpiRequest("fcg_music_custom_oper_song_of_mylike_songlist.fcg") {
    @SerializedName("song_ids")
    var songIds: String = ""

    @SerializedName("song_mids")
    var songMids: String = ""

    @SerializedName("song_types")
    var songTypes: String = ""

    /**
     * Must stay below the three string properties, since initializers run in declaration order;
     * listOf(1L, 2L) gives "1,2", and a null list keeps "".
     */
    init {
        songIdList?.let {
            songIds = it.joinToString(",")
        }
        songMidList?.let {
            songMids = it.joinToString(",")
        }
        songTypeList?.let {
            songTypes = it.joinToString(",")
        }
    }
}
