/*
 * Log categories pairing a title with an interval; Other's is 30 times longer.
 */
package com.tencent.qqmusic.qplayer.log.scheduler

enum class LogType(val title: String, val interval: Long) {
    Other("otherLog", 900000),
    Crash("crashLog", 30 * 1000),
    User("userUploadLog", 30 * 1000),
    PullLog("pullUploadLog", 30 * 1000)
}
