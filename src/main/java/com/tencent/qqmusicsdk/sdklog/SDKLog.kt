/*
 * Wraps android.util.Log so that every leveled call with arguments goes through one formatter,
 * text, and adds a bounded in-memory list of error records. The long names (verbose, debug, info,
 * warn, error, logFormat) forward to the one-letter ones, so each level formats the same way, and
 * logFormat logs at info level. The overloads that take a Throwable pass msg to Log without
 * formatting it. record and getRecords share the records deque under its own lock.
 */
package com.tencent.qqmusicsdk.sdklog

import android.util.Log
import java.util.ArrayDeque

/**
 * Log of the player SDK (android.util.Log). A message with extra arguments is a String.format
 * pattern. Error records can also be kept in memory (record) for later upload.
 */
object SDKLog {
    /**
     * The cap on kept records: adding the 101st record drops the oldest one.
     */
    private const val MAX_RECORDS = 100
    private val records = ArrayDeque<String>()

    /**
     * msg is formatted only when args are given. For example, text("50%", []) keeps "50%" as is,
     * while text("x=%d", ["a"]) fails the conversion and falls back to "x=%d a".
     */
    private fun text(msg: String?, args: Array<out Any?>): String {
        val m = msg ?: "null"
        if (args.isEmpty()) return m
        return try {
            String.format(m, *args)
        } catch (e: Exception) {
            m + " " + args.joinToString(", ")
        }
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, vararg args: Any?) {
        Log.v(tag, text(msg, args))
    }

    @JvmStatic
    fun verbose(tag: String?, msg: String?, vararg args: Any?) = v(tag, msg, *args)

    @JvmStatic
    fun d(tag: String?, msg: String?, vararg args: Any?) {
        Log.d(tag, text(msg, args))
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?, vararg args: Any?) = d(tag, msg, *args)

    @JvmStatic
    fun i(tag: String?, msg: String?, vararg args: Any?) {
        Log.i(tag, text(msg, args))
    }

    @JvmStatic
    fun info(tag: String?, msg: String?, vararg args: Any?) = i(tag, msg, *args)

    @JvmStatic
    fun w(tag: String?, msg: String?, vararg args: Any?) {
        Log.w(tag, text(msg, args))
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?, vararg args: Any?) = w(tag, msg, *args)

    /**
     * Java and Kotlin pick this overload over the vararg one when the third argument is a
     * Throwable, so its stack trace is logged and msg is not formatted.
     */
    @JvmStatic
    fun warn(tag: String?, msg: String?, tr: Throwable?) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, vararg args: Any?) {
        Log.e(tag, text(msg, args))
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun error(tag: String?, msg: String?, vararg args: Any?) = e(tag, msg, *args)

    @JvmStatic
    fun error(tag: String?, msg: String?, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun error(tag: String?, tr: Throwable?) {
        Log.e(tag, "", tr)
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)

    @JvmStatic
    fun printThrowable(tag: String?, tr: Throwable?) = error(tag, tr)

    @JvmStatic
    fun logFormat(tag: String?, msg: String?, vararg args: Any?) = i(tag, msg, *args)

    /** Keeps an error record (newest last, at most 100) for upload, besides logging nothing itself. */
    @JvmStatic
    fun record(tag: String?, msg: String?, tr: Throwable?) {
        // With a null throwable the line is just "tag: msg", and a null tag or msg prints as
        // "null".
        val line = "$tag: $msg" + (tr?.let { " " + Log.getStackTraceString(it) } ?: "")
        // Locks on the deque itself, the same lock getRecords takes, so a copy never sees an
        // eviction without its matching add.
        synchronized(records) {
            if (records.size >= MAX_RECORDS) records.removeFirst()
            records.addLast(line)
        }
    }

    /** The kept error records, oldest first. */
    @JvmStatic
    fun getRecords(): List<String> = synchronized(records) { records.toList() }
}
