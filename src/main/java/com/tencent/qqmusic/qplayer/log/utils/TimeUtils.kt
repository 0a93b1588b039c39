/*
 * Int extensions converting days, hours, minutes and seconds to milliseconds by chained
 * multiplication.
 */
package com.tencent.qqmusic.qplayer.log.utils

fun Int.secondsToMillis(): Int = this * 1000

fun Int.minutesToMillis(): Int = secondsToMillis() * 60

fun Int.hoursToMillis() = minutesToMillis() * 60

fun Int.daysToMillis() = hoursToMillis() * 24
