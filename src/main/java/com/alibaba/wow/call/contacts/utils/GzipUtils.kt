/*
 * Turns strings into Base64 text of their gzip-compressed UTF-8 bytes and back, so
 * decompress(compress(s)) returns s. decompress throws IllegalArgumentException for text that is
 * not valid Base64 and IOException for bytes that are not gzip data.
 */
package com.alibaba.wow.call.contacts.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Base64
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtils {

    fun compress(input: String): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        GZIPOutputStream(byteArrayOutputStream).use { gzip ->
            gzip.write(input.toByteArray()) // 写入数据
            gzip.finish() // 完成压缩
        }
        // Read only after the use block has closed the gzip stream, so the buffer holds all
        // compressed bytes, including the gzip trailer.
        val compressedData = byteArrayOutputStream.toByteArray() // 转换为字节数组
        return Base64.getEncoder().encodeToString(compressedData) // 返回 Base64 编码的字符串
    }

    @Throws(IOException::class)
    fun decompress(compressedString: String): String {
        val compressedData = Base64.getDecoder().decode(compressedString) // 解码 Base64 字符串
        GZIPInputStream(ByteArrayInputStream(compressedData)).use { gzip ->
            // 读取解压缩后的数据
            return gzip.readBytes().toString(Charsets.UTF_8) // 转换为字符串
        }
    }
}
