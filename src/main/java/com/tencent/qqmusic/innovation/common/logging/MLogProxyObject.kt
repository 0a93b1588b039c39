/*
 * Implements MLog.LogProxy by turning each log call into one text line and passing it to a
 * FileOutputNew writer. init stores the directory, process name, file-name suffix and pid, then
 * initOutput opens the writer once. It falls back to the app's private "log" directory when the
 * given path is empty or cannot be created or written. setMaxSize and setLevel only affect a
 * writer opened after them, so they must come before init. Before the writer opens and after
 * destroy, log lines are dropped.
 */
package com.tencent.qqmusic.innovation.common.logging

import android.content.Context
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MLogProxyObject : MLog.LogProxy {
    private val TAG = "MLogProxy"

    private var logDir: String? = ""
    private var processName: String? = null
    /**
     * Passed to the writer as keep days; setLevel stores its value here.
     */
    private var retentionDays = 7
    private var fileOutput: FileOutputNew? = null
    private var context: Context? = null
    private var pid: Int = 0
    private var suffix: String? = null
    private var maxFileSize : Long = 0
    /**
     * One SimpleDateFormat per thread, since one instance must not be shared across threads.
     */
    private val dateFormatCache = ThreadLocal<SimpleDateFormat>()
    /**
     * Matches exactly eight digits at the start of a name.
     */
    val datePattern = Regex("^\\d{8}")

    override fun setLevel(value: Int) {
        retentionDays = value
    }

    override fun d(tag: String?, info: String?) {
        writeLine(formatLine("Debug", tag, info))
    }

    /**
     * Builds lines like "[Info][yyyy-MM-dd HH:mm:ss.007][TID:12][PID:345][tag]message" ending in a
     * newline; a null tag or info is written as "null".
     */
    private fun formatLine(level: String, tag: String?, info: String?): String {
        val sb = StringBuilder(200).apply {
            append("[")
            append(level)
            append("]")

            val threadId = Thread.currentThread().id
            val millis = System.currentTimeMillis() % 1000
            val date = Date(System.currentTimeMillis())

            append("[")
            append(getDateFormat().format(date))
            append('.')
            // Pads the milliseconds to three digits: 7 becomes "007" and 45 becomes "045".
            if (millis < 10) {
                append("00")
            } else if (millis < 100) {
                append('0')
            }
            append(millis)
            append("]")

            append("[")
            append("TID:")
            append(threadId)
            append("]")

            append("[")
            append("PID:")
            append(pid)
            append("]")

            append("[")
            append(tag)
            append("]")

            append(info)
            append("\n")
        }.toString()

        return sb
    }

    private fun getDateFormat(): SimpleDateFormat {
        var df = dateFormatCache.get()
        if (df == null) {
            df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            dateFormatCache.set(df)
        }
        return df
    }

    /**
     * Runs only when no writer exists and UtilContext has a context, so repeat calls do not open a
     * second file.
     */
    private fun initOutput() {
        if (fileOutput == null && UtilContext.getContext() != null) {
            if (!TextUtils.isEmpty(logDir)) {
                val logDirFile = File(logDir)
                if (!logDirFile.exists()) {
                    logDirFile.mkdirs()
                }
                if (!logDirFile.exists() || !logDirFile.isDirectory || !logDirFile.canWrite()) {
                    // Context.getDir with mode 0 returns the app-private "log" directory, creating
                    // it if needed.
                    logDir = UtilContext.getContext().getDir("log", 0).absolutePath + File.separator
                    openLogFile()
                } else {
                    openLogFile()
                }
            } else {
                logDir = UtilContext.getContext().getDir("log", 0).absolutePath + File.separator
                openLogFile()
            }
        }
    }

    private fun openLogFile() {
        // Strips the package name and colons from the running process name, so package "a.b" in
        // process "a.b:push" gives "push", and the main process gives an empty name.
        var processNameTmp = if (processName.isNullOrBlank()) {
            Util4Common.getProcessName(context).replace(context?.packageName ?: "", "").replace(":","")
        } else {
            processName
        }
        var logFileName = processNameTmp

        // The tag from init becomes a suffix, so "push" with tag "x" writes to "push_x.log".
        suffix?.let {
            if (it.isNotEmpty()) logFileName += "_$it"
        }

        fileOutput = FileOutputNew(logDir, "$logFileName.log").apply {
            // A size of 0 keeps the writer's own default limit.
            if (maxFileSize > 0) this.setMaxFileSize(maxFileSize)
        }
        fileOutput?.setKeepDays(retentionDays)
        fileOutput?.startOutput()

        "programStart:$processNameTmp,$fileOutput"
    }

    /**
     * Returns the leading eight digits of the name as a number, or 0 when the name does not start
     * with them.
     */
    override fun getLogSize(fileName: String): Long {
        val matchResult = datePattern.find(fileName)
        return matchResult?.value?.toLong() ?: 0
    }

    override fun setMaxSize(value: Long) {
        maxFileSize = value
    }

    override fun init(
        context: Context?, isDebug: Boolean,
        logDirPath: String?, tag: String?, namePrefix: String?, processName: String?
    ) {
        logDir = logDirPath
        this.processName = processName
        this.suffix = tag
        // The application context is kept for the process-name lookup in openLogFile.
        this.context = context?.applicationContext
        pid = android.os.Process.myPid()
        initOutput()
    }

    override fun destroy() {
        // Flushes before stopping so buffered lines are written, then drops the writer; only init
        // opens a new one.
        fileOutput?.flushPending()
        fileOutput?.stopOutput()
        fileOutput = null
    }

    override fun e(tag: String?, info: String?) {
        writeLine(formatLine("Error", tag, info))
    }

    override fun flush() {
        fileOutput?.flushPending()
    }

    override fun i(tag: String?, info: String?) {
        writeLine(formatLine("Info", tag, info))
    }

    fun writeLine(line: String?) {
        // Empty lines are skipped; formatLine never returns empty text, so this only matters for
        // direct callers.
        if(!TextUtils.isEmpty(line)){
            fileOutput?.output(line)
        }
    }

    override fun v(tag: String?, info: String?) {
        writeLine(formatLine("Verbose", tag, info))
    }

    override fun w(tag: String?, info: String?) {
        writeLine(formatLine("warning", tag, info))
    }
}
