/*
 * A contract for supplying six non-null device identifier strings.
 */
package com.lordaren.cyclone.builder

interface IDeviceInfo {
    val uuid: String

    val imei: String

    val mcc: String

    val mnc: String

    val androidID: String

    val model: String
}
