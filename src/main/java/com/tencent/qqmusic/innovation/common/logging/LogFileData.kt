/*
 * A group of log files and the yyyyMMdd number FileSizeMonitor sorts and ages them by.
 */
package com.tencent.qqmusic.innovation.common.logging

import java.io.File

data class LogFileData(
    var dateMillis: Long,
    var files: MutableList<File>
)
