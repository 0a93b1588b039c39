/*
 * Holds one playlist entry of the recent-play data: its count, creator, numeric id, picture and
 * title.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName

data class SimpleFolder(
    @SerializedName("count") val count: Int,
    @SerializedName("creator") val creator: String,
    @SerializedName("id") val id: Long,
    @SerializedName("pic") val pic: String,
    @SerializedName("title") val title: String
)
