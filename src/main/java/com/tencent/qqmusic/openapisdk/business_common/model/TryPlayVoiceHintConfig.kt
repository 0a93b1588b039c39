/*
 * Gson-mapped settings for trial-play voice hints, reading the JSON keys blockTime, playNum,
 * blockInfo and playTime into renamed fields, each defaulting to null.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryPlayVoiceHintConfig(
    @SerializedName("blockTime")
    val interval: Int? = null,
    @SerializedName("playNum")
    val countPerDay: Int? = null,
    @SerializedName("blockInfo")
    val voiceList: List<TryBlockVoiceInfo>? = null,
    @SerializedName("playTime")
    val startPlayThresholdCount: Int? = null,
) : Config()
