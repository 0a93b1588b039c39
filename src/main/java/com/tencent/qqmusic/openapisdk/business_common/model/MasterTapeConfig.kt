/*
 * Gson maps this model from JSON, pairing an rtfMax string with one nested FileConfig taken from
 * "masterSRFile".
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MasterTapeConfig(
    @SerializedName("rtfMax")
    val rtfMax: String,
    @SerializedName("masterSRFile")
    val masterSRFile: FileConfig
) : Config()
