package com.lordaren.cyclone.builder.adapter

/**
 * One push message to report back through the Wns channel.
 */
data class PushReportBean(
    @JvmField val pushId: String,
    @JvmField val type: Int,
    @JvmField val action: Int,
    @JvmField val time: Long = System.currentTimeMillis()
)
