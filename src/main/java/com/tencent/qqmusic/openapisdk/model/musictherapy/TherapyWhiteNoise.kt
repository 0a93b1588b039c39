/*
 * One white-noise layer with a title, FileInfo and volume; TherapyItem carries a list of these.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyWhiteNoise(
    @SerializedName("title") val title: String,
    @SerializedName("noisefile") val noiseFile: FileInfo,
    @SerializedName("volume") val volume: Float
)
