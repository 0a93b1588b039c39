/*
 * Initialization outcome: success, or failure carrying a message.
 */
package com.alibaba.wow.broadcast.repository

sealed class InitStatus {
    object Success : InitStatus()
    data class Failed(val message: String) : InitStatus()
}
