package com.tencent.qqmusiccommon.util

/**
 * Reads an Android system property through android.os.SystemProperties; the default when the
 * property is unset or cannot be read.
 */
fun getSystemProperty(key: String, default: String): String {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val value = clazz.getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, default) as? String
        value ?: default
    } catch (e: Throwable) {
        default
    }
}
