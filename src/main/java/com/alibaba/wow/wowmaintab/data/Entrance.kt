package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

/**
 * One entrance: identifier, name, target URL, type and Status details by key; only status is
 * mutable.
 */
@Keep
data class Entrance(
    val entranceDetailMap: Map<String, Status>?,
    val identifier: String?,
    val name: String?,
    var status: String?,
    val targetUrl: String?,
    val type: String?
)
