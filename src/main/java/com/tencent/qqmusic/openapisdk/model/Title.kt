/*
 * Gson model of a title's color and content, each defaulting to empty.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Title(
    @SerializedName("color")
    val color:String = "",
    @SerializedName("content")
    val content:String = "",
)
