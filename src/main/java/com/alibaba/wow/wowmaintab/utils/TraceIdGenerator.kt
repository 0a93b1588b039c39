package com.alibaba.wow.wowmaintab.utils

import java.util.UUID

/**
 * Trace ids for commands sent to the glasses: 32 hex characters, unique per call.
 */
object TraceIdGenerator {
    fun generate(): String = UUID.randomUUID().toString().replace("-", "")
}
