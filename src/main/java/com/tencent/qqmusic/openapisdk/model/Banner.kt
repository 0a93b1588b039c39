package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * One banner of the recommendation page: its picture, title and where a tap leads.
 */
data class Banner(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("picUrl")
    val picUrl: String? = null,
    @SerializedName("jumpInfo")
    val jumpInfo: JumpInfo? = null
)
