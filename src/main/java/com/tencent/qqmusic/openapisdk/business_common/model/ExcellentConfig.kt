/*
 * Gson maps this model from JSON: an effect value, a list of FileConfig entries and an rtfMax
 * string, each under its matching key.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExcellentConfig(
    @SerializedName("effectValue")
    val effectValue: String,
    @SerializedName("excellentConfigs")
    val excellentConfigs: List<FileConfig>,
    @SerializedName("rtfMax")
    val rtfMax: String
) : Config()
