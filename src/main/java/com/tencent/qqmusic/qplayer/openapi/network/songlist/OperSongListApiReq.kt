package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 添加、编辑、删除歌单
 */
class OperSongListApiReq(
    @SerializedName("cmd")
    val operCMD: String,
    @SerializedName("diss_id")
    val songListId: String = "",
    @SerializedName("songlist_name")
    val songListName: String = "",
    @SerializedName("dirNewDesc")
    val desc: String = "",
    @SerializedName("dirNewPicUrl")
    val picUrl: String = "",
    @SerializedName("dirNewtaglist")
    val tagList: String = "",
    @SerializedName("dirShow")
    val dirPublic: Int = 1,
    @SerializedName("editMask")
    val editMask: Int = 0
) : BaseOpiRequest("fcg_music_custom_oper_songlist.fcg")
