/*
 * One entry of a rank list reply's curSubItem: lists of ids and titles plus a topId, each
 * nullable.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName

data class SubItem(
    @SerializedName("ids")
    val ids: List<Int?>?,
    @SerializedName("titles")
    val titles: List<String?>?,
    @SerializedName("topId")
    val topId: Int?,
)
