package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How the user's nickname is shown: its text and colour.
 */
@Keep
data class Nickname(
    @SerializedName("content")
    val content: String = "",
    @SerializedName("color")
    val color: String = "",
)
