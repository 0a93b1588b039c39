package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * An operations (campaign) entry the server pushes: its text, picture and where a tap leads.
 */
data class OperationsInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("picUrl")
    val picUrl: String? = null,
    @SerializedName("jumpInfo")
    val jumpInfo: JumpInfo? = null
)
