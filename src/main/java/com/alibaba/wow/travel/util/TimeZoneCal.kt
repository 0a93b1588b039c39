package com.alibaba.wow.travel.util

import java.util.TimeZone

object TimeZoneCal {
    /**
     * Offset in milliseconds at the current instant, including daylight saving. For UTC+8 this is
     * 28,800,000.
     */
    fun getCurrentOffset(): Int {
        val tz = TimeZone.getDefault()
        // now is the current date+time in UTC
        val now = System.currentTimeMillis()
        return tz.getOffset(now)
    }

}
