/*
 * Clamps an Int to at least 1 (0 or -5 give 1) and maps a boolean to a "1" or "0" flag.
 */
@file:JvmName("PrimitiveExtKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

/**
 * 确保返回值至少为 1
 */
fun atLeastOne(value: Int): Int {
    return if (value <= 0) 1 else value
}

/**
 * 将布尔值转换为 "1" 或 "0" 字符串
 */
fun booleanToFlag(value: Boolean): String {
    return if (value) "1" else "0"
}
