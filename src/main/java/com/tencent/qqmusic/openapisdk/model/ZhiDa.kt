package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * A direct hit of a search: the singer, album, folder or rank the keyword names, shown above the
 * results.
 */
data class ZhiDa(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("mid")
    val mid: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("pic")
    val pic: String? = null
)
