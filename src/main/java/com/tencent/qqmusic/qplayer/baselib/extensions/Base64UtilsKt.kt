@file:JvmName("Base64UtilsKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

import android.util.Base64

/**
 * 扩展函数：将 String 转换为 Base64 编码的字符串
 */
fun String.encodeToBase64(flags: Int = Base64.DEFAULT): String {
    val byteArray = this.toByteArray(Charsets.UTF_8) // 将 String 转换为 ByteArray
    // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline; pass NO_WRAP
    // for headers or URLs.
    return Base64.encodeToString(byteArray, flags)  // 使用 Base64 进行编码
}

/**
 * 扩展函数：将 ByteArray 转换为 Base64 编码的字符串
 */
fun ByteArray.encodeBytesToBase64(flags: Int = Base64.DEFAULT): String {
    return Base64.encodeToString(this, flags) // 直接将 ByteArray 转换为 Base64 字符串
}
