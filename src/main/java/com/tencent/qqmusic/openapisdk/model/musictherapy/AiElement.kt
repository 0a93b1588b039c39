package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One element an AI therapy track is composed from.
 */
@Keep
data class AiElement(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("file") val file: FileInfo? = null
)
