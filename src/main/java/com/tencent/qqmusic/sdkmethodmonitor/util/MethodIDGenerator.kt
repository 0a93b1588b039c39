package com.tencent.qqmusic.sdkmethodmonitor.util

import java.util.concurrent.atomic.AtomicLong

/**
 * Gives each monitored method call an id, unique within the process, so that its entry and exit
 * records can be matched.
 */
object MethodIDGenerator {
    private val next = AtomicLong(1)

    @JvmStatic
    fun generateId(): Long = next.getAndIncrement()

    @JvmStatic
    fun generate(): Long = generateId()

    @JvmStatic
    fun generateMethodId(): Long = generateId()

    @JvmStatic
    fun nextId(): Long = generateId()
}
