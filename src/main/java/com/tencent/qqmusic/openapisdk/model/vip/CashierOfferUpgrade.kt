/*
 * Holds Gson-parsed upgrade offer bounds: default and maximum lengths, each in days and in months.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so absent keys stay null rather than zero.
 */
@Keep
data class CashierOfferUpgrade(
    @SerializedName("defaultDays") val defaultDays: Int? = null,
    @SerializedName("defaultMonths") val defaultMonths: Int? = null,
    @SerializedName("maxDays") val maxDays: Int? = null,
    @SerializedName("maxMonths") val maxMonths: Int? = null,
)
