/*
 * Adds byte counts into two counters, and totalBytes is their sum, computed on each read. reset
 * sets both back to zero.
 */
package com.tencent.qqmusicplayerprocess.network.util

class TrafficInfo {

    private var primaryBytes: Long = 0

    private var secondaryBytes: Long = 0

    fun reset() {
        primaryBytes = 0
        secondaryBytes = 0
    }

    val totalBytes: Long
        get() = primaryBytes + secondaryBytes

    fun addPrimaryBytes(bytes: Long) {
        primaryBytes += bytes
    }

    fun addSecondaryBytes(bytes: Long) {
        secondaryBytes += bytes
    }
}
