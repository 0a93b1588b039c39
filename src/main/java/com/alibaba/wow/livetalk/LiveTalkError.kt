/*
 * Pairs a numeric error code with a readable message.
 */
package com.alibaba.wow.livetalk

data class LiveTalkError(
    val code: Int,
    val message: String
)
