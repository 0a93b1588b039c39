package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The cashier's price gears, one tab each.
 */
@Keep
data class CashierGears(
    @SerializedName("tabs") val tabs: List<CashierTab>? = null,
)
