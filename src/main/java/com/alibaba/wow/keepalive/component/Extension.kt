/*
 * Formats an epoch-millisecond value as yyyy-MM-dd HH:mm:ss text in the default time zone.
 */
package com.alibaba.wow.keepalive.component

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.formatTimestamp(): String {
    val date = Date(this)
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    return sdf.format(date)
}
