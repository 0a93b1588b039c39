/*
 * Older card payload in which every field, businessID included, may be null, and extra data is an
 * ExtraInfo rather than a String.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
@Deprecated("use CardEventBean instead")
data class CommonCardBean(
    val businessID: Int?,
    val eventID: String?,
    val eventType: Int?,
    val extraInfo: ExtraInfo?,
    val targetPageRouterID: String?,
    val timestamp: Long?,
    val title: String?,
    val titleMini: String?,
    val closable: Boolean?
)
