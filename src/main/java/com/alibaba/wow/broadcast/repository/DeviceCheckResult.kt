/*
 * Device check outcome: success, or failure carrying a reason string.
 */
package com.alibaba.wow.broadcast.repository

sealed class DeviceCheckResult {
    object Success : DeviceCheckResult()
    data class Failed(val reason: String) : DeviceCheckResult()
}
