package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One group of offers on a cashier tab.
 */
@Keep
data class CashierGroup(
    @SerializedName("title") val title: String? = null,
    @SerializedName("offers") val offers: List<CashierOffer>? = null,
)
