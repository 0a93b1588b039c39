/*
 * Prunes a log directory from a background coroutine, first 20 seconds after startMonitor and then
 * every 30 minutes. Each pass gathers LogFileData groups with MLogUtil.collectLogFiles and sorts
 * them by their yyyyMMdd number, oldest first. It then deletes whole groups from the front while
 * the directory is over maxDirSize or the oldest group is older than maxLogDate days. The
 * monitoring flag and monitorJob are shared by startMonitor and stopMonitor, and the loop ends
 * when stopped or once the error count passes ten.
 */
package com.tencent.qqmusic.innovation.common.logging

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FileSizeMonitor {
    private const val TAG = "FileSizeMonitor"
    /**
     * 200 MiB; read again on every pass, so a change applies from the next check.
     */
    var maxDirSize = 200L * 1024 * 1024
    /**
     * A group is deleted only when its age is strictly greater than this, so 5 keeps groups up to
     * 5 days old.
     */
    var maxLogDate = 5
    /**
     * Blocks a second startMonitor and is checked by the loop before each pass.
     */
    private var monitoring = false
    private var monitorJob : Job? = null

    /**
     * Expects logs sorted oldest first and stops at the first group within both limits, so only a
     * leading run of groups is removed. Size is measured again after each deletion, so removal
     * stops as soon as the directory fits, and count caps the loop at the list's starting length.
     */
    private fun deleteOldLogs(logFile: File, maxDirSize: Long, maxLogDate: Int, logs: MutableList<LogFileData>) {
        var dirSize = getDirectorySize(logFile)
        var currentDate = toDateInt()
        var count = logs.size
        val iterator = logs.iterator()
        while (iterator.hasNext() && count > 0) {
            val deleteFile = logs.firstOrNull()?.dateMillis ?: 0L
            // Age is the number of calendar days between two yyyyMMdd dates, e.g. days 3 and 9 of
            // one month give 6, which is over the default of 5.
            val age = daysBetween(deleteFile, currentDate)
            if (dirSize > maxDirSize || age > maxLogDate) {
                val log = iterator.next()
                MLog.d(TAG, "[deleteOldFile] has file ${log.dateMillis} need delete  size out : ${dirSize > maxDirSize} time out : ${age > maxLogDate} ")
                logs.firstOrNull()?.files?.forEach { it.delete() }
                logs.firstOrNull()?.files?.clear()
                iterator.remove()
                dirSize = getDirectorySize(logFile)
                count--
            } else {
                break
            }
        }
    }

    /**
     * Adds up file lengths recursively; a path that is not a directory, or a listing that returns
     * null, counts as 0.
     */
    private fun getDirectorySize(directory: File): Long {
        var size: Long = 0
        if (directory.isDirectory) {
            if (directory.exists()) {
                for (file in directory.listFiles() ?: emptyArray()) {
                    if (file.isFile) {
                        size += file.length()
                    } else if (file.isDirectory) {
                        size += getDirectorySize(file)
                    }
                }
            }
        }
        return size
    }

    // Calendar days between two yyyyMMdd numbers
    private fun daysBetween(fromDate: Long, toDate: Int): Long {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // Both numbers parse to UTC midnight, so the difference is a whole number of days with no
        // daylight-saving shift.
        format.timeZone = TimeZone.getTimeZone("UTC")
        val from = format.parse(fromDate.toString(), ParsePosition(0))
        val to = format.parse(toDate.toString(), ParsePosition(0))
        // If either number is not a valid date, the plain numeric difference is used instead.
        if (from == null || to == null) {
            return toDate - fromDate
        }
        return (to.time - from.time) / (24L * 60 * 60 * 1000)
    }

    // Date as a yyyyMMdd number
    private fun toDateInt(time: Long = System.currentTimeMillis()): Int {
        return SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(time)).toInt()
    }

    fun startMonitor(logDir : String){
        if(monitoring){
            return
        }
        monitoring = true
        // Cancels any job left over from an earlier start before the new one is launched.
        monitorJob?.cancel()
        monitorJob = GlobalScope.launch(Dispatchers.IO) {
            delay(20000)
            var errorCount = 0
            // Errors are never reset by a good pass, so the eleventh failure in total ends
            // monitoring.
            while (monitoring && errorCount<=10){
                MLog.d(TAG, "[startMonitor] check file start")
                try {
                    val logDirFile = File(logDir)
                    if (logDirFile.isDirectory && logDirFile.exists()) {
                        val logs = mutableListOf<LogFileData>()
                        MLogUtil.collectLogFiles(logDirFile, logs)
                        if (logs.size>1){
                            logs.sortBy { it.dateMillis }
                        }
                        deleteOldLogs(logDirFile, maxDirSize, maxLogDate, logs)
                    }
                }catch (e : Exception){
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileSizeMonitor\$startMonitor\$1", "invokeSuspend")
                    MLog.e(TAG, "[startMonitor]", e)
                    errorCount ++
                }
                // Thirty minutes between passes; stopMonitor cancels the job during this delay.
                delay(1000*60*30)
            }
        }
    }

    fun stopMonitor(){
        // Clearing the flag lets a later startMonitor launch again.
        monitoring = false
        monitorJob?.cancel()
        monitorJob = null
    }
}
