/*
 * Pairs a nullable code with a nullable url; Status holds lists of these.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class Image(
    val code: String?,
    val url: String?
)
