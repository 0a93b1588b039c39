/*
 * Holds an id together with its type and subType, each a nullable string.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class Pk(
    val id: String?,
    val subType: String?,
    val type: String?
)
