/*
 * Helpers for locating and grouping log files. getLogDir builds the QMLog directory path.
 * collectLogFiles walks a directory tree and buckets files by the number the "default" proxy reads
 * from each file name.
 */
package com.tencent.qqmusic.innovation.common.logging

import android.content.Context
import java.io.File

object MLogUtil {

    @JvmStatic
    fun getLogDir(context: Context?, logDirPath: String?): String {
        val dir = if (logDirPath != null) File(logDirPath) else null
        // Falls back to the app files directory when the path is null, empty or unreadable.
        // Otherwise a separator is added only if missing, so "/sdcard/logs" gives
        // "/sdcard/logs/QMLog/".
        val mLogDir = if (logDirPath.isNullOrEmpty() || dir == null || !dir.canRead()) {
            context?.filesDir?.absolutePath + File.separator + "QMLog" + File.separator
        } else {
            logDirPath + (if (!logDirPath.endsWith(File.separator)) File.separator else "") + "QMLog" + File.separator
        }
        return mLogDir
    }

    @JvmStatic
    fun collectLogFiles(logFileDir: File, list: MutableList<LogFileData>) {
        if (!logFileDir.isDirectory || !logFileDir.exists()) {
            return
        }
        val proxy = MLog.getProxy("default")
        // Recurses into subdirectories. Files whose names yield the same key share one
        // LogFileData, and unmatched names all land under key 0.
        logFileDir.listFiles()?.forEach { file ->
            if (file.isFile) {
                val fileDate = proxy.getLogSize(file.name)
                list.find {
                    it.dateMillis == fileDate
                }?.apply {
                    files.add(file)
                } ?: kotlin.run {
                    list.add(LogFileData(fileDate, mutableListOf(file)))
                }
            } else {
                collectLogFiles(file, list)
            }
        }
    }
}
