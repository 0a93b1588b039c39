/*
 * Holds one integer position, which Gson writes under the JSON key "position".
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetVipGuideConfigParam(
    @SerializedName("position")
    val position: Int
)
