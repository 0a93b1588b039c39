/*
 * One recently played entry: its detail payload, a lastTime value, a numeric type and its
 * typeName.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName

data class All(

    @SerializedName("detail")
    val detail: Detail,

    @SerializedName("lastTime")
    val lastTime: Int,

    @SerializedName("type")
    val type: Int,

    @SerializedName("typeName")
    val typeName: String
)
