/*
 * Wraps MLog so that every message is prefixed with the calling thread, then forwards it to an
 * MLog level; many public methods are aliases that only delegate to others here. Each call builds
 * the text as the thread description, a space, then msg, so a null msg is written as the word
 * null. flushLog and flush call MLog.flush through AppScope.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.os.Looper
import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * QLog wrapper that delegates logging to MLog.
 *  - adds current thread info
 *  - logException() logs " error" together with the throwable
 *  - supports flush()
 */
object QLog {

    // internal / private helpers
    private fun currentThreadName(): String =
        if (Looper.myLooper() == Looper.getMainLooper()) "Thread[main]" else Thread.currentThread()
            .toString()

    /**
     * Every logger here passes its tag through this method; it returns the tag unchanged, so the
     * tag reaches MLog as given.
     */
    private fun resolveTag(tag: String): String {
        return tag
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String?) {
        MLog.error(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String?) {
        MLog.info(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun logVerbose(tag: String, msg: String?) {
        MLog.verbose(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun logDebugWithThrowable(tag: String, msg: String?, t: Throwable?) {
        MLog.infoThrowable(resolveTag(tag), "${currentThreadName()} $msg", t)
    }

    @JvmStatic
    fun logDetail(tag: String, msg: String?) {
        MLog.warn(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String?, t: Throwable?) {
        MLog.errorThrowable(resolveTag(tag), "${currentThreadName()} $msg", t)
    }

    /**
     * Logs the fixed text error with the throwable; no caller message is taken.
     */
    @JvmStatic
    fun logException(tag: String, t: Throwable?) {
        MLog.errorThrowable(resolveTag(tag), "${currentThreadName()} error", t)
    }

    @JvmStatic
    fun logError(tag: String, msg: String?) {
        MLog.error(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun logErrorSimple(tag: String, msg: String?) {
        logError(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, t: Throwable? = null) {
        MLog.errorThrowable(resolveTag(tag), "${currentThreadName()} $msg", t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String?, t: Throwable? = null) {
        e(tag, msg, t)
    }

    @JvmStatic
    fun logErrorThrowable(tag: String, msg: String?, t: Throwable?) {
        e(tag, msg, t)
    }

    /**
     * Java also gets a two-argument form with a null throwable; warn forwards here.
     */
    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String?, t: Throwable? = null) {
        MLog.warnThrowable(resolveTag(tag), "${currentThreadName()} $msg", t)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String?, t: Throwable? = null) {
        w(tag, msg, t)
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        MLog.info(resolveTag(tag), "${currentThreadName()} $msg")
    }

    @JvmStatic
    fun log(tag: String, msg: String?) {
        i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        MLog.debug(resolveTag(tag), "${currentThreadName()} $msg")
    }

    /**
     * The overload is chosen by the second argument's type; a bare null literal fits both d
     * signatures, so Kotlin callers must give it a type.
     */
    @JvmStatic
    fun d(tag: String, t: Throwable?) {
        MLog.debugThrowable(resolveTag(tag), "${currentThreadName()} error", t)
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        d(tag, msg)
    }

    @JvmStatic
    fun b(tag: String, msg: String?) {
        d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String?) {
        i(tag, msg)
    }

    @JvmStatic
    fun keyInfo(tag: String, msg: String?) {
        logInfo(tag, msg)
    }

    @JvmStatic
    fun errorWithException(tag: String, msg: String?, t: Throwable?) {
        e(tag, msg, t)
    }

    @JvmStatic
    fun printException(tag: String, t: Throwable?) {
        logException(tag, t)
    }

    /**
     * MLog.flush runs inside the block handed to AppScope.launchIO, not directly in this call.
     */
    @JvmStatic
    fun flushLog() {
        AppScope.launchIO {
            MLog.flush()
        }
    }

    fun flush() { flushLog() }
}
