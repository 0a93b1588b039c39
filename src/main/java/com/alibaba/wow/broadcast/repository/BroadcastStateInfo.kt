/*
 * A BroadcastState string with a display message, empty by default.
 */
package com.alibaba.wow.broadcast.repository

data class BroadcastStateInfo(
    val state: String,
    val message: String = "",
)
