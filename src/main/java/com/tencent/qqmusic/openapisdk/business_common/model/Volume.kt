/*
 * Gson-mapped Config holding two Double values read from keys lra and dolbyLra.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Volume(
    @SerializedName("lra") val lra: Double,
    @SerializedName("dolbyLra") val dolbyLra: Double
) : Config()
