/*
 * Gives the default time zone's current UTC offset in milliseconds, including daylight saving.
 */
package com.alibaba.wow.notification.util

import java.util.TimeZone

object TimeZoneUtil {
    fun getCurrentOffset(): Int {
        val timeZone = TimeZone.getDefault()
        return timeZone.getOffset(System.currentTimeMillis())
    }
}
