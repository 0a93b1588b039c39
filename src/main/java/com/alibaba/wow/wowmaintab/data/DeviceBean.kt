/*
 * Holds one device record with six nullable fields and no defaults, so callers must pass each one.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class DeviceBean(
        val deviceProductId: Int?,
        val gmtCreate: Long?,
        val gmtModified: Long?,
        val id: Int?,
        val userId: Long?,
        val uuid: String?
)
