package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One offer of a cashier group: what is sold, its price and the activity or upgrade it carries.
 */
@Keep
data class CashierOffer(
    @SerializedName("offerID") val offerId: String? = null,
    @SerializedName("productID") val productId: String? = null,
    @SerializedName("skuID") val skuId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("price") val price: Long = 0,
    @SerializedName("upgrade") val upgrade: CashierOfferUpgrade? = null,
    @SerializedName("subscriptionActivity") val subscriptionActivity: CashierOfferSubscriptionActivity? = null,
)
