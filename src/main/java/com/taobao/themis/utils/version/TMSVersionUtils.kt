package com.taobao.themis.utils.version

/** Dotted version numbers. */
object TMSVersionUtils {
    /** Compares part by part as numbers: positive when v1 is newer, 0 when equal. */
    @JvmStatic
    fun compareVersion(v1: String, v2: String): Int {
        val a = v1.split('.')
        val b = v2.split('.')
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
