package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * The result of a mask diagram task: its task id, state and the picture it produced.
 */
data class MaskDiagramData(
    @SerializedName("businessTaskId")
    val businessTaskId: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("picUrl")
    val picUrl: String = ""
)
