/*
 * A value-compared data holder for six nullable device identifier strings.
 */
package com.lordaren.cyclone.builder

data class DeviceInfo(
    val model: String?,
    val androidid: String?,
    val uuid: String?,
    val imei: String?,
    val mcc: String?,
    val mnc: String?
)
