/*
 * Gson-mapped flags for VIP benefit types, plus a sequence number, extending Config.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VipProfitFlag(
    @SerializedName("greenVip") val greenVip: Boolean,
    @SerializedName("hugeVip") val hugeVip: Boolean,
    @SerializedName("normalUser") val normalUser: Boolean = false,
    @SerializedName("unionVip") val unionVip: Boolean = false,
    @SerializedName("iotVip") val iotVip: Boolean = false,
    @SerializedName("sequence") val sequence: Int = 0
) : Config() {

    /**
     * Returns true only when greenVip, hugeVip, normalUser and iotVip are all false; unionVip and
     * sequence are not checked, so a flag with only unionVip true still returns true.
     */
    fun isDisabled() = greenVip.not() && hugeVip.not() && normalUser.not() && iotVip.not()
}
