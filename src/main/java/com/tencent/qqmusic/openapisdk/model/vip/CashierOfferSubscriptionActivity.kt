/*
 * Describes a subscription activity parsed by Gson, mapping the JSON key activityID onto
 * activityId.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Absent values default to a null id and type 0.
 */
@Keep
data class CashierOfferSubscriptionActivity(
    /*活动ID*/
    @SerializedName("activityID") val activityId: String? = null,
    /*活动类型*/
    @SerializedName("type") val type: Int = 0
)
