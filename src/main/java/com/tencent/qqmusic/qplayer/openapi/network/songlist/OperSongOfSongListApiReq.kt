/*
 * Request to add or remove songs in the song list named by dissid, with operCMD matching the Int
 * constants of OperSongOfSongListCMD. Gson skips the transient lists, and init turns each non-null
 * one into a comma-separated string field.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class OperSongOfSongListApiReq(
    @SerializedName("cmd")
    val operCMD: Int,
    @SerializedName("dissid")
    val songListId: String = "",
    @Transient
    val songIdList: List<Long>? = null,
    @Transient
    val songMidList: List<String>? = null,
    @Transient
    val songTypeList: List<String>? = null
) : BaseOpiRequest("fcg_music_custom_oper_song_of_songlist.fcg") {

    @SerializedName("song_ids")
    var songIds: String = ""

    @SerializedName("song_mids")
    var songMids: String = ""

    @SerializedName("song_types")
    var songTypes: String = ""

    /**
     * Placed after the string properties so their "" initializers run first; an empty or null list
     * leaves "", and the lists are not checked for equal length.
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
