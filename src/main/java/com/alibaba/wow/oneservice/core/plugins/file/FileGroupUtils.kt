/*
 * Reads a local file and hands its contents to a callback as a string, in a form chosen by a
 * caller-supplied encoding name. readFileAsString checks the path and reads the bytes through
 * readFileBytes. It then converts them: Latin-1 decoding for BINARY, hex digits for HEX, Base64
 * for BASE64 after compressImage may shrink an image, or a charset decode for other names.
 * Failures are reported through callback.failed with code "-1".
 */
package com.alibaba.wow.oneservice.core.plugins.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONObject

object FileGroupUtils {
    private const val BINARY_ENCODING = "BINARY"
    private const val HEX_ENCODING = "HEX"
    private const val BASE64_ENCODING = "BASE64"
    private const val UTF8_ENCODING = "UTF8"
    private const val UTF16_ENCODING = "UTF16"
    private const val USC2_ENCODING = "USC2"
    private const val ASCII_ENCODING = "ASCII"
    private const val LATIN1_ENCODING = "LATIN1"

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes printed as unsigned, so
     * bytes 0x0A, 0xFF give "0aff" and the output is twice the byte count.
     */
    private fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Matching is exact and case-sensitive, so lowercase spellings or unknown names fall back to
     * "utf-8".
     */
    private fun toCharsetName(encoding: String): String =
        when (encoding) {
            LATIN1_ENCODING -> "latin1"
            HEX_ENCODING -> "hex"
            USC2_ENCODING -> "ucs-2"
            UTF8_ENCODING -> "utf-8"
            ASCII_ENCODING -> "ascii"
            UTF16_ENCODING -> "utf-16"
            BASE64_ENCODING -> "base64"
            else -> "utf-8"
        }

    /**
     * An IOException turns into null rather than propagating, and use closes the stream on both
     * paths.
     */
    private fun readFileBytes(file: File): ByteArray? =
        try {
            file.inputStream().use { it.readBytes() }
        } catch (e: IOException) {
            null
        }

    /**
     * Returns a smaller re-encoding of an image, or the input unchanged when the path has no image
     * extension, the data exceeds 10 MiB, decoding fails, the result is not smaller, or an error
     * is thrown.
     */
    private fun compressImage(binaryData: ByteArray, filePath: String): ByteArray {
        var bitmap: Bitmap? = null
        var scaledBitmap: Bitmap? = null
        var outputStream: ByteArrayOutputStream? = null
        try {
            val lower = filePath.lowercase()
            val isImage = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ||
                lower.endsWith(".png") || lower.endsWith(".webp")
            if (!isImage) return binaryData
            if (binaryData.size > 10 * 1024 * 1024) return binaryData

            // This bounds-only pass reads the dimensions without allocating pixels, so
            // inSampleSize can be picked before the real decode.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size, options)
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            if (originalWidth <= 0 || originalHeight <= 0) return binaryData

            val maxSize = 1920
            // inSampleSize doubles while both halved sides still reach maxSize. For 8000x6000 the
            // halves are 4000x3000: step 1 passes and gives 2, then 1500 < 1920 stops it, so the
            // decode is about 4000x3000.
            var inSampleSize = 1
            if (originalWidth > maxSize || originalHeight > maxSize) {
                val halfWidth = originalWidth / 2
                val halfHeight = originalHeight / 2
                while (halfWidth / inSampleSize >= maxSize && halfHeight / inSampleSize >= maxSize) {
                    inSampleSize *= 2
                }
            }

            val decodeOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
                this.inSampleSize = inSampleSize
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which lowers the risk of
                // running out of memory.
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size, decodeOptions)
                ?: return binaryData

            val currentWidth = bitmap.width
            val currentHeight = bitmap.height
            var targetWidth = currentWidth
            var targetHeight = currentHeight
            if (currentWidth > maxSize || currentHeight > maxSize) {
                // The smaller ratio keeps the aspect ratio and fits both sides within 1920. For
                // 4000x3000 that is min(0.48, 0.64), giving 1920x1440.
                val scale = minOf(maxSize.toFloat() / currentWidth, maxSize.toFloat() / currentHeight)
                targetWidth = (currentWidth * scale).toInt()
                targetHeight = (currentHeight * scale).toInt()
            }

            // With no resize, scaledBitmap is the same object as bitmap, and the finally block
            // checks for this to avoid recycling it twice.
            scaledBitmap = if (targetWidth != currentWidth || targetHeight != currentHeight) {
                Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
            } else {
                bitmap
            }

            outputStream = ByteArrayOutputStream()
            val preferPng = lower.endsWith(".png") && bitmap.hasAlpha()
            // JPEG quality drops by 10 from 80 until the output is at most 600 KiB or quality
            // reaches 20, so there are at most 7 attempts (80 down to 20). The last attempt is
            // kept even if it is still larger.
            val compressedData = if (!preferPng) {
                var quality = 80
                var data = ByteArray(0)
                while (true) {
                    outputStream.reset()
                    scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    data = outputStream.toByteArray()
                    if (data.size <= 600 * 1024 || quality <= 20) break
                    quality -= 10
                }
                data
            } else {
                // PNG is tried losslessly first, then the same JPEG loop is used if the result
                // exceeds 600 KiB, so a .png path can yield JPEG bytes.
                scaledBitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                val data = outputStream.toByteArray()
                if (data.size > 600 * 1024) {
                    var quality = 80
                    var jpegData = ByteArray(0)
                    while (true) {
                        outputStream.reset()
                        scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        jpegData = outputStream.toByteArray()
                        if (jpegData.size <= 600 * 1024 || quality <= 20) break
                        quality -= 10
                    }
                    jpegData
                } else {
                    data
                }
            }

            // The original is returned when re-encoding did not shrink it, so the output is never
            // larger than the input.
            val result = if (compressedData.size < binaryData.size) {
                LogUtils.i(
                    "FileGroupUtils",
                    "图片压缩: ${binaryData.size} -> ${compressedData.size} bytes " +
                        "(${originalWidth}x$originalHeight -> ${targetWidth}x$targetHeight)"
                )
                compressedData
            } else {
                binaryData
            }
            return result
        } catch (e: OutOfMemoryError) {
            LogUtils.e("FileGroupUtils", "图片压缩内存溢出: ${e.message}")
            return binaryData
        } catch (e: Exception) {
            LogUtils.e("FileGroupUtils", "图片压缩失败: ${e.message}")
            return binaryData
        } finally {
            // Cleanup runs on every return, including the early ones. The returned arrays do not
            // depend on the bitmaps, so recycling them here is allowed.
            try {
                outputStream?.close()
                if (scaledBitmap != null && scaledBitmap != bitmap) {
                    scaledBitmap.recycle()
                }
                if (bitmap != null) {
                    bitmap.recycle()
                }
            } catch (e: Exception) {
                LogUtils.e("FileGroupUtils", "释放资源失败: ${e.message}")
            }
        }
    }

    /**
     * The encoding is matched against the uppercase constants, so for example "base64" falls into
     * the charset branch.
     */
    fun readFileAsString(localPath: String?, encoding: String?, callback: OneServiceCallback) {
        try {
            // 参数校验
            if (localPath.isNullOrEmpty() || encoding.isNullOrEmpty()) {
                callback.failed("-1", "文件路径或编码格式无效", "localPath : $localPath ，encoding : $encoding")
                return
            }

            // 检查文件是否存在且可读
            val file = File(localPath)
            // A missing file, a directory and an unreadable file all produce the same failure
            // message.
            if (!file.exists() || file.isDirectory || !file.canRead()) {
                callback.failed("-1", "文件不存在或无法读取", "localPath : $localPath")
                return
            }

            // 读取文件内容
            val fileData = readFileBytes(file)
            // An empty file is reported the same way as a read error.
            if (fileData == null || fileData.isEmpty()) {
                callback.failed("-1", "文件内容为空", "localPath : $localPath")
                return
            }

            // 根据编码格式转换数据
            val content: String = when (encoding) {
                BINARY_ENCODING -> {
                    // ISO-8859-1 maps each byte to the char of the same value (0–255), so the
                    // string length equals the byte count.
                    String(fileData, Charsets.ISO_8859_1)
                }

                BASE64_ENCODING -> {
                    // Only this branch compresses, so the Base64 content of an image may not
                    // decode back to the file's own bytes.
                    val processedData = compressImage(fileData, localPath)
                    Base64.encodeToString(processedData, Base64.NO_WRAP)
                }

                HEX_ENCODING -> {
                    bytesToHex(fileData)
                }

                else -> {
                    // For example "UTF16" becomes "utf-16". If the platform lacks the named
                    // charset, forName throws, and the catch below reports that.
                    val charsetName = toCharsetName(encoding)
                    String(fileData, Charset.forName(charsetName))
                }
            }

            // 验证转换结果
            if (content.isEmpty() ) {
                callback.failed("-1", "文件内容为空", "")
                return
            }

            // 返回结果
            val result = JSONObject()
            result.put("success", "1")
            result.put("content", content)
            callback.success(result)
            LogUtils.i("FileGroupUtils", "read file as string success")
        } catch (e: Exception) {
            callback.failed("-1", "读取文件失败：${e.message}", "")
            LogUtils.e("FileGroupUtils", "read file as string error：${e.message}")
        }
    }
}
