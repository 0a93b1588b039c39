/*
 * Records one timed APM message, where total is the time since the task start and interval is the
 * time since the previous record. For example, start 1000, last 1300 and timestamp 1500 give total
 * 500 and interval 200.
 */
package com.alibaba.wow.audioplay.apm

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
class ApmData(
    start: Long,
    last: Long,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val date: String = simple.format(timestamp),
    val total: Long = timestamp - start,
    val interval: Long = timestamp - last,
) {
    companion object {
        private const val FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

        /**
         * One formatter is shared by all instances.
         */
        private val simple: SimpleDateFormat = SimpleDateFormat(FORMAT, Locale.CHINA)
    }

    override fun toString(): String {
        // Prints only the total time and the message, e.g. "[500]msg".
        return "[$total]$message"
    }
}
