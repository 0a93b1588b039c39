/*
 * Pairs a user action string with the available storage space in bytes.
 */
package com.alibaba.wow.cloudstorage.data

import androidx.annotation.Keep

@Keep
data class UserActionInfo(
    val userAction: String,
    val availableSpaceInBytes: Long
)
