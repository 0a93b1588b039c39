/*
 * Gson-mapped playback data: a play URL plus optional volume gain and peak, which stay null when
 * the response omits them.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapySongInfo(
    @SerializedName("playUrl") val playUrl: String = "",
    @SerializedName("volume_gain") val volumeGain: Double? = null,
    @SerializedName("volume_peak") val volumePeak: Double? = null
)
