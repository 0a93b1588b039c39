/*
 * Gson-mapped guide entry whose Kotlin names differ from its JSON keys: guidePosition reads
 * "position" and contentText reads "content". All fields are nullable.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VipGuideConfigItem(
    @SerializedName("position")
    val guidePosition: Int? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("content")
    val contentText: String? = null,
    @SerializedName("jumpUrl")
    val jumpUrl: String? = null
)
