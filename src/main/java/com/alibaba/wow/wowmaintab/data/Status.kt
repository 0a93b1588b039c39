/*
 * Pairs an optional list of Image entries with an optional title.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class Status(
    val image: List<Image>?,
    val title: String?
)
