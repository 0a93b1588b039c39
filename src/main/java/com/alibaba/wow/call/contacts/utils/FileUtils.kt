/*
 * Reads and writes small files, either by name inside the app's private files directory through a
 * Context or by a full path. The text helpers catch every exception, print its stack trace and
 * return null or false, so callers must check the result. readBytes does not catch, so its IO
 * errors reach the caller.
 */
package com.alibaba.wow.call.contacts.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream

object FileUtils {

    // 检查文件是否存在
    fun fileExists(context: Context, fileName: String): Boolean {
        val file = File(context.filesDir, fileName)
        return file.exists()
    }

    // 从内部存储读取文本内容
    fun readTextFromFilesDir(context: Context, fileName: String): String? {
        return try {
            // openFileInput looks the name up in filesDir, the same folder fileExists checks, and
            // readText decodes as UTF-8.
            context.openFileInput(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun readBytes(filePath: String): ByteArray {
        val file = File(filePath)
        // A missing path throws FileNotFoundException here, unlike the text readers, which return
        // null.
        return FileInputStream(file).use { inputStream ->
            val modifiedBytes = ByteArray(file.length().toInt())
            inputStream.read(modifiedBytes)
            modifiedBytes
        }
    }

    /**
     * 读取文件内容转成String
     */
    fun readText(path: String): String? {
        return try {
            FileInputStream(File(path)).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 向内部存储写入文本内容
    fun writeText(context: Context, fileName: String, content: String): Boolean {
        return try {
            // MODE_PRIVATE replaces any existing content instead of appending, and the string is
            // written as UTF-8.
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                it.write(content.toByteArray())
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
