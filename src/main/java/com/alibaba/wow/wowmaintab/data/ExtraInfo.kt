package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

/**
 * Pairs an icon URL with a validTimeInterval; either may be null.
 */
@Keep
data class ExtraInfo(
    val iconURL: String?,
    val validTimeInterval: Int?
)
