/*
 * Supplies random hex identifiers from one shared SecureRandom, and timestamp strings for the
 * current local time.
 */
package com.alibaba.wow.filetransfer.utils

import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object CommonUtils {
    private val random = SecureRandom()
    fun randomHexString(): String {
        val randomBytes = ByteArray(16) // 生成16字节的随机数
        random.nextBytes(randomBytes)
        val hexString = StringBuilder()
        // %02x prints a negative byte unsigned, so -1 becomes ff, and 16 bytes always give 32
        // lowercase characters.
        for (i in 0 until 16) {
            // 将字节转换为十六进制字符串
            hexString.append(String.format("%02x", randomBytes[i]))
        }
        return hexString.toString()
    }

    fun currentTimestamp(): String {
        // Millisecond precision, taken from the system default time zone.
        return LocalDateTime.now()
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))
    }
}
