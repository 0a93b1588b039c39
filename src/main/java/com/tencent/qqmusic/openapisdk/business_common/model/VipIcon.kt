/*
 * Gson-mapped pair of VIP icon URLs, with one shared fallback instance held in the companion
 * object.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VipIcon(
    @SerializedName("greenVipIcon") val greenVipIcon: String,
    @SerializedName("hugeVipIcon") val hugeVipIcon: String
) : Config() {

    companion object {

        private val DEFAULT = VipIcon(
            "https://icons.example/ocs/green-vip-icon.png",
            "https://icons.example/ocs/huge-vip-icon.png"
        )

        /**
         * Returns the same DEFAULT object on every call; since all its fields are String vals,
         * callers cannot change it for one another.
         */
        fun getDefault(): VipIcon {
            return DEFAULT
        }
    }

}
