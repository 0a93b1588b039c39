/*
 * Pairs a deviceData string with a code as an immutable value.
 */
package com.alibaba.wow.payment.model

data class DeviceConfig(
    val deviceData: String,
    val code: String
)
