package com.tencent.qqmusic.openapisdk.core.traffic

/**
 * Both inputs are Long and the result is a Float; zero handling is left to implementations.
 */
interface TrafficApi {
    fun calculateRatio(param1: Long, param2: Long): Float

    fun calculateRate(param1: Long, param2: Long): Float
}
