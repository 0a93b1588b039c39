package com.tencent.qqmusic.insight

import android.os.Handler
import android.os.Looper
import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * The insight console: every line goes to MLog at its level; while debugging is on it is also kept
 * (the last maxCacheCount lines) and shown on the debug panel when one is open.
 */
object ConsolePrinter {
    private const val TAG = "Insight"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val lines = ArrayDeque<String>()
    private val messages = LinkedHashMap<String, Map<String, String>>()

    @Volatile
    private var panel: InsightDragLayout? = null

    fun setPanel(layout: InsightDragLayout?) {
        panel = layout
        if (layout != null) {
            val snapshot = synchronized(lines) { lines.toList() }
            val shown = synchronized(messages) { LinkedHashMap(messages) }
            mainHandler.post {
                layout.setLines(snapshot)
                shown.forEach { (title, content) -> layout.showMessage(title, content) }
            }
        }
    }

    fun printLog(
        prefix: String = TAG,
        cause: String = "",
        level: InsightLevel = InsightLevel.I,
        insightProblem: Boolean = false,
        insightTag: String? = null,
        extraInfo: String? = null
    ) {
        when (level) {
            InsightLevel.V -> MLog.verbose(prefix, cause)
            InsightLevel.D -> MLog.debug(prefix, cause)
            InsightLevel.I -> MLog.info(prefix, cause)
            InsightLevel.W -> MLog.warn(prefix, cause)
            InsightLevel.E -> MLog.error(prefix, cause)
        }
        if (!SDKInsight.config.isDebugEnabled()) {
            return
        }
        val line = buildString {
            append('[').append(level.name).append("][").append(prefix).append("] ").append(cause)
            if (insightProblem) {
                append(" #problem")
                if (!insightTag.isNullOrEmpty()) append(':').append(insightTag)
            }
            if (!extraInfo.isNullOrEmpty()) append(" (").append(extraInfo).append(')')
        }
        synchronized(lines) {
            lines.addLast(line)
            val max = SDKInsight.config.maxCacheCount.coerceAtLeast(1)
            while (lines.size > max) {
                lines.removeFirst()
            }
        }
        panel?.let { layout -> mainHandler.post { layout.appendLine(line) } }
    }

    fun print(
        prefix: String = TAG,
        content: String = "",
        level: InsightLevel = InsightLevel.I,
        insightProblem: Boolean = false,
        insightTag: String? = null,
        extra: String? = null,
        cause: String? = null
    ) {
        printLog(prefix, cause ?: content, level, insightProblem, insightTag, extra)
    }

    fun log(tag: String = TAG, message: String = "", level: InsightLevel = InsightLevel.D) {
        printLog(tag, message, level)
    }

    fun printI(tag: String = TAG, msg: String) {
        printLog(tag, msg, InsightLevel.I)
    }

    fun printHint(tag: String = TAG, msg: String) {
        printLog(tag, msg, InsightLevel.W)
    }

    fun printError(tag: String, msg: String) {
        printLog(tag, msg, InsightLevel.E)
    }

    fun warning(tag: String, msg: String) {
        printLog(tag, msg, InsightLevel.W)
    }

    fun errorWithLevel(tag: String, msg: String, level: InsightLevel) {
        printLog(tag, msg, level)
    }

    fun errorStack(tag: String = TAG, msg: String) {
        printLog(tag, msg, InsightLevel.E)
    }

    /**
     * Lines with user data: always in the log file, on the console only when toConsole is set.
     */
    fun privacy(tag: String, msg: String, level: InsightLevel = InsightLevel.I, toConsole: Boolean = true) {
        if (toConsole) {
            printLog(tag, msg, level)
        } else {
            MLog.info(tag, msg)
        }
    }

    /**
     * Pins a titled block of key/value lines on the panel until hideMessage(title).
     */
    fun showMessage(title: String, content: Map<String, String>) {
        synchronized(messages) { messages[title] = LinkedHashMap(content) }
        panel?.let { layout -> mainHandler.post { layout.showMessage(title, content) } }
    }

    fun hideMessage(title: String) {
        synchronized(messages) { messages.remove(title) }
        panel?.let { layout -> mainHandler.post { layout.hideMessage(title) } }
    }
}
