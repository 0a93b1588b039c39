/*
 * Summary part of a recent entry: a count, a pic string and a title.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName

data class Comm(

    @SerializedName("count")
    val count: Int,

    @SerializedName("pic")
    val pic: String,

    @SerializedName("title")
    val title: String
)
