/*
 * Pairs one cashier tab's header info with its list of groups, both read by Gson.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Either field stays null when not supplied.
 */
@Keep
data class CashierTab(
    /*每个tab的信息*/
    @SerializedName("tabInfo") val tabInfo: CashierTabInfo? = null,
    /*cashier tab页面的每个group信息*/
    @SerializedName("groups") val groups: List<CashierGroup>? = null,
)
