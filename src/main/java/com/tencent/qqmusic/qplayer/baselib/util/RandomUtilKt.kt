/*
 * Builds a string of length random decimal digits, keeping leading zeros; a zero or negative
 * length gives an empty string.
 */
@file:JvmName("RandomUtilKt")

package com.tencent.qqmusic.qplayer.baselib.util

import kotlin.random.Random

/**
 * 随机生成 length 个 0~9 的数字
 * */
fun randomDigits(length: Int): String {
    val charPool: CharRange = '0'..'9'
    return (1..length)
        .map { charPool.random(Random) }
        .joinToString("")
}
