/*
 * Declares a ratio and a rate, each computed over a start-to-end time window.
 */
package com.tencent.qqmusic.openapisdk.core.traffic

interface TrafficApi {
    fun calculateRatio(startTime: Long, endTime: Long): Float

    fun calculateRate(startTime: Long, endTime: Long): Float
}
