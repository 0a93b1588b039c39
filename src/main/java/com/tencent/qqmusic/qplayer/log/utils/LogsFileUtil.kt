package com.tencent.qqmusic.qplayer.log.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * File helpers of the log upload: where the upload files go, unique names, reading and splitting.
 */
object LogsFileUtil {

    /** Receives the parts a file was split into (the file itself when it needed no split). */
    fun interface SplitFileResult {
        fun onResult(files: ArrayList<File>)
    }

    /** The directory path with a trailing separator, so file names can be appended to it. */
    @JvmStatic
    fun getDirPath(dir: String): String =
        if (dir.endsWith(File.separator)) dir else dir + File.separator

    /** [name] if no file of that name is in [rootPath], else the name with the first free "(n)" added. */
    @JvmStatic
    fun resolveFileName(rootPath: String, name: String): String {
        if (!File(rootPath, name).exists()) return name
        val dot = name.lastIndexOf('.')
        val base = if (dot > 0) name.substring(0, dot) else name
        val ext = if (dot > 0) name.substring(dot) else ""
        var index = 1
        while (File(rootPath, "$base($index)$ext").exists()) index++
        return "$base($index)$ext"
    }

    /** The whole content of the file, or null when it cannot be read. */
    @JvmStatic
    fun readFileBytes(file: File): ByteArray? = try {
        file.readBytes()
    } catch (e: IOException) {
        null
    }

    /**
     * Splits [srcPath] into parts of at most [partSizeMB] megabytes written into [destPath] (named
     * after the source with ".partN" added) and hands them to [result]. A file within the limit is
     * handed on as it is; on a write error the parts written so far are deleted and an empty list
     * is handed on.
     */
    @JvmStatic
    fun splitFile(srcPath: String, partSizeMB: Int, destPath: String, result: SplitFileResult) {
        val src = File(srcPath)
        val partSize = partSizeMB.toLong() * 1024 * 1024
        if (!src.isFile || src.length() <= partSize) {
            result.onResult(if (src.isFile) arrayListOf(src) else ArrayList())
            return
        }
        val parts = ArrayList<File>()
        try {
            File(destPath).mkdirs()
            FileInputStream(src).use { input ->
                val buffer = ByteArray(64 * 1024)
                var index = 0
                var read = input.read(buffer)
                while (read > 0) {
                    val part = File(destPath, "${src.name}.part$index")
                    var written = 0L
                    FileOutputStream(part).use { output ->
                        while (read > 0) {
                            output.write(buffer, 0, read)
                            written += read
                            if (written >= partSize) break
                            read = input.read(buffer, 0, minOf(buffer.size.toLong(), partSize - written).toInt())
                        }
                    }
                    parts.add(part)
                    index++
                    read = input.read(buffer)
                }
            }
        } catch (e: IOException) {
            parts.forEach { it.delete() }
            parts.clear()
        }
        result.onResult(parts)
    }
}
