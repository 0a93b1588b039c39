/*
 * Issues request ids from one shared atomic counter offset by the configured baseId. Each id is
 * paired with a trace tag that adds the counter to the start time in seconds.
 */
package com.lordaren.cyclone.manager

import com.lordaren.cyclone.Cyclone
import java.util.concurrent.atomic.AtomicInteger

object RequestIdManager {

    private val counter = AtomicInteger(0)

    private val baseId: Int = Cyclone.controller.idConfig.baseId

    private val clientId: Int = Cyclone.controller.idConfig.clientId

    private val startTime = System.currentTimeMillis() / 1000

    private fun applyOffset(origin: Int): Int {
        return origin + baseId
    }

    private fun buildRequestTag(origin: Int): String {
        return "${Cyclone.environment.traceIdPrefix}_$clientId${Cyclone.current.currentAppVersion}_${(startTime + origin)}"
    }

    fun peekId(): Int {
        // Returns the id last handed out by nextRequestId, or baseId before any.
        return applyOffset(counter.get())
    }

    fun nextRequestId(): Pair<Int, String> {
        val origin = counter.incrementAndGet()
        return applyOffset(origin) to buildRequestTag(origin)
    }

}
