/*
 * Prepends a fixed prefix to every tag and forwards to QLog, optionally appending an id in
 * brackets to the tag and formatting the message printf-style. The companion holds three shared
 * instances, and getInstance returns the display one. Each method calls the QLog method named like
 * its own stem and builds the tag by plain concatenation. Only the Format variants pass the
 * message through format.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import java.util.Locale
import org.jetbrains.annotations.Nullable

/**
 * Extended QLog wrapper that accepts a logical prefix (e.g. "AIListenTogether") and forwards to QLog.
 * Provides predefined instances and formatted logging helpers.
 */
class QLogEx private constructor(private val prefix: String) {

    companion object {
        /**
         * Applied to the id through format, so id 42 yields [42]; with prefix PlayControl- and tag
         * Seek, the final tag is PlayControl-Seek[42].
         */
        private const val bracketFormat = "[%s]"

        private val aiListenTogether = QLogEx("AIListenTogether")
        private val playControl = QLogEx("PlayControl-")

        val AiListenTogether: QLogEx
            get() = aiListenTogether
        @JvmStatic
        val PlayControl: QLogEx
            get() = playControl

        /** Logs of what the player shows and is asked to play (lists, songs). */
        @JvmStatic
        val display: QLogEx = QLogEx("PlayDisplay-")

        @JvmStatic
        fun getInstance(): QLogEx = display
    }

    /**
     * Returns an empty string for a null msg or when String.format throws, so a bad pattern or a
     * missing argument drops the message text instead of failing the log call. With no args, msg
     * is returned as written, so a literal % sign survives. Locale.US keeps numbers in ASCII
     * digits with a dot decimal separator, whatever the device locale.
     */
    private fun format(msg: String?, vararg args: Any?): String {
        if (msg == null) return ""
        return try {
            if (args.isNotEmpty()) String.format(Locale.US, msg, *args) else msg
        } catch (e: Exception) {
            ""
        }
    }

    // Basic passthroughs
    fun logErrorWithId(tag: String, id: Long, msg: String?) {
        // The id is always formatted through bracketFormat, while msg is passed unformatted; a
        // null msg reaches QLog and is written as null.
        QLog.logError(prefix + tag + format(bracketFormat, id), msg)
    }

    fun logErrorWithIdFormat(tag: String, id: Long, @Nullable msg: String?, vararg args: Any?) {
        QLog.logError(prefix + tag + format(bracketFormat, id), format(msg, *args))
    }

    fun logError(tag: String, @Nullable msg: String?) {
        QLog.logError(prefix + tag, msg)
    }

    fun logErrorFormat(tag: String, @Nullable msg: String?, vararg args: Any?) {
        QLog.logError(prefix + tag, format(msg, *args))
    }

    fun logInfoWithId(tag: String, id: Long, @Nullable msg: String?) {
        QLog.logInfo(prefix + tag + format(bracketFormat, id), msg)
    }

    fun logInfoWithIdFormat(tag: String, id: Long, @Nullable msg: String?, vararg args: Any?) {
        QLog.logInfo(prefix + tag + format(bracketFormat, id), format(msg, *args))
    }

    fun logInfo(tag: String, @Nullable msg: String?) {
        QLog.logInfo(prefix + tag, msg)
    }

    fun logWarnWithThrowable(tag: String, @Nullable msg: String?, @Nullable t: Throwable?) {
        // The message and throwable are passed raw, without format.
        QLog.logWarn(prefix + tag, msg, t)
    }

    fun logInfoFormat(tag: String, @Nullable msg: String?, vararg args: Any?) {
        QLog.logInfo(prefix + tag, format(msg, *args))
    }

    /**
     * Uses QLog's fixed error text; only the tag carries the prefix.
     */
    fun logException(tag: String, @Nullable t: Throwable?) {
        QLog.logException(prefix + tag, t)
    }

    fun logDebugWithId(tag: String, id: Long, @Nullable msg: String?) {
        QLog.logDebug(prefix + tag + format(bracketFormat, id), msg)
    }

    fun logDebugWithIdFormat(tag: String, id: Long, @Nullable msg: String?, vararg args: Any?) {
        QLog.logDebug(prefix + tag + format(bracketFormat, id), format(msg, *args))
    }

    fun logDebug(tag: String, @Nullable msg: String?) {
        QLog.logDebug(prefix + tag, msg)
    }

    fun logDebugFormat(tag: String, @Nullable msg: String?, vararg args: Any?) {
        QLog.logDebug(prefix + tag, format(msg, *args))
    }

    fun logVerbose(tag: String, @Nullable msg: String?) {
        QLog.logVerbose(prefix + tag, msg)
    }

    fun logDetailWithId(tag: String, id: Long, @Nullable msg: String?) {
        QLog.logDetail(prefix + tag + format(bracketFormat, id), msg)
    }

    fun logDetailWithIdFormat(tag: String, id: Long, @Nullable msg: String?, vararg args: Any?) {
        QLog.logDetail(prefix + tag + format(bracketFormat, id), format(msg, *args))
    }

    fun logDetail(tag: String, @Nullable msg: String?) {
        QLog.logDetail(prefix + tag, msg)
    }

    fun logDetailFormat(tag: String, @Nullable msg: String?, vararg args: Any?) {
        QLog.logDetail(prefix + tag, format(msg, *args))
    }
}
