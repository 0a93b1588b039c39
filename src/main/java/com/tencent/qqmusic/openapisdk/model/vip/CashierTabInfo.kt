/*
 * Holds a cashier tab's header as parsed by Gson: its price offer group id plus optional display
 * fields.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only priceOfferGroupID is required; every other field defaults to null.
 */
@Keep
data class CashierTabInfo(
    @SerializedName("priceOfferGroupID") val priceOfferGroupID: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("titlePic") val titlePic: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("categoryTag") val categoryTag: String? = null,
)
