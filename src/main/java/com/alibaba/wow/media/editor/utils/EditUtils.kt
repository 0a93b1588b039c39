/*
 * Helpers for the media editor: UTC timestamp formatting, main-thread detection, lenient integer
 * parsing, and rewriting an MP4's creation_time metadata. updateMp4MetaCreateTime drives the
 * others. It formats the timestamp with formatTimestamp and has FFmpeg write a stream copy to a
 * sibling path from makeTempFilePath. It then moves that copy over the original. No state is kept
 * between calls beyond constants.
 */
package com.alibaba.wow.media.editor.utils

import android.os.Looper
import com.alibaba.wow.baseutil.document.FileUtils
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EditUtils {
    private const val TAG = "EditUtils"
    private const val TEMP_FILE_SUFFIX = "-tmp"
    const val ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    val logTag: String = TAG
    /**
     * Inserts the suffix before the last dot, so "/a/b.mp4" becomes "/a/b-tmp.mp4"; a path with no
     * dot just gets "-tmp" appended. Keeping the extension lets FFmpeg choose the output container
     * from it.
     */
    private fun makeTempFilePath(originalFilePath: String): String {
        val lastDotIndex = originalFilePath.lastIndexOf('.')
        if (lastDotIndex == -1) {
            return originalFilePath + TEMP_FILE_SUFFIX
        }
        val namePart = originalFilePath.substringBeforeLast(".", "")
        val extension = originalFilePath.substring(lastDotIndex)
        val result = "${namePart}${TEMP_FILE_SUFFIX}${extension}"
        WowLog.d(TAG, "getTempFilePath tmpFileName: $result")
        return result
    }


    /**
     * Renders in UTC with Locale.US so the output does not depend on device settings; non-positive
     * timestamps and formatting errors both yield an empty string, which callers treat as failure.
     */
    fun formatTimestamp(format: String, timestamp: Long): String {
        if (timestamp <= 0) return ""
        val result = StringBuilder()
        try {
            val sdf = SimpleDateFormat(format, Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val dateStr = sdf.format(Date(timestamp))
            result.append(dateStr)
        } catch (e: Exception) {
            WowLog.w(TAG, "getTimestampStr exception: ${e.message}")
        }
        return result.toString()
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    fun parseIntOrDefault(text: String?, defaultValue: Int): Int {
        if (text == null) return defaultValue
        // Strips spaces and control characters; " 42 " parses to 42, while "4x", blank text or
        // values beyond Int range fall back to defaultValue.
        val trimmed = text.trim { it <= ' ' }
        if (trimmed.isEmpty()) return defaultValue
        return try {
            Integer.parseInt(trimmed)
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    /**
     * Blocks the calling thread while FFmpeg runs. The original is replaced only after FFmpeg
     * succeeds; on any failure the temp file is deleted and the original is left as it was.
     */
    fun updateMp4MetaCreateTime(filePath: String?, timestamp: Long) {
        if (timestamp <= 0) {
            WowLog.w(TAG, "updateMp4MetaCreateTime timestamp <= 0")
            return
        }
        if (filePath.isNullOrEmpty() || !FileUtils.isFileExist(filePath)) {
            WowLog.w(TAG, "updateMetaCreateTime file not exist! filePath: $filePath")
            return
        }
        val startTime = System.currentTimeMillis()
        val tempFilePath = makeTempFilePath(filePath)
        val utcTimeStr = formatTimestamp(ISO_DATE_FORMAT, timestamp)
        if (utcTimeStr.isEmpty()) {
            WowLog.w(TAG, "updateMetaCreateTime getUTCCreateTimestampStr failed!")
            return
        }
        // ffmpeg -i "input.mp4" -metadata creation_time="<utc time>" -c copy -y "output.mp4"
        val cmd = StringBuilder()
        cmd.append("-i")
        cmd.append(" \"$filePath\"")
        cmd.append(" -metadata creation_time=\"$utcTimeStr\"")
        // Copies streams without re-encoding; -y lets FFmpeg overwrite a temp file left by an
        // earlier run.
        cmd.append(" -c copy -y")
        cmd.append(" \"$tempFilePath\"")
        WowLog.d(TAG, "updateMetaCreateTime command: $cmd")
        val session = FFmpegKit.execute(cmd.toString())
        val state = session.returnCode
        if (state == null || !state.isValueSuccess) {
            WowLog.d(TAG, "updateMetaCreateTime FFmpeg failed, delete temp file! : ${session.failStackTrace}")
            FileUtils.deleteFile(tempFilePath)
        } else {
            try {
                // ATOMIC_MOVE throws if the file system cannot rename atomically; the catch below
                // then removes the temp copy and the original stays in place.
                Files.move(
                    File(tempFilePath).toPath(),
                    File(filePath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
                )
            } catch (e: Exception) {
                WowLog.w(TAG, "updateMetaCreateTime filePath rename failed!: ${e.message}")
                FileUtils.deleteFile(tempFilePath)
            }
        }
        WowLog.d(TAG, "updateMetaCreateTime costTime: ${System.currentTimeMillis() - startTime}ms")
    }

}
