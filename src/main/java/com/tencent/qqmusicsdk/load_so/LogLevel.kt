/*
 * Single-letter level tags passed to config.log, as with LogLevel.ERROR.
 */
package com.tencent.qqmusicsdk.load_so

object LogLevel {
    const val DEBUG = "D"
    const val INFO = "I"
    const val WARN = "W"
    const val ERROR = "E"
}
