/*
 * Value holder for one card event: only businessID must be supplied, every other field has a
 * default, and extraInfo is the only field that can be reassigned after construction.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class CardEventBean constructor(
    val eventId: String? = null,
    val timestamp: Long? = null,
    val eventType: Int? = null,
    val businessID: Int,
    val closable: Boolean = false,
    val title: String? = null,
    val titleMini: String? = null,
    val icon: String? = null,
    val actionIcon: String? = null,
    val actionIconMini: String? = null,
    val targetPageRouterID: String? = null,
    val vanishWhenDeviceSwitch: Boolean = true,
    var extraInfo: String? = null
)
