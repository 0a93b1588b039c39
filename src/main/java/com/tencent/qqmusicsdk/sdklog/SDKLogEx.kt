/*
 * Wraps SDKLog so that every call puts the instance's preTag in front of the tag and passes the
 * other arguments through unchanged. Each method maps to one SDKLog method, and some are only
 * aliases of others at the same level. The only instance is reached through instance, and its
 * prefix is "PlayControl-".
 */
package com.tencent.qqmusicsdk.sdklog

/**
 * 给每个 tag 加上固定前缀后转发到 SDKLog
 */
class SDKLogEx private constructor(private val preTag: String) {
    companion object {
        /**
         * Built once when the companion loads, and the constructor is private, so this is the only
         * instance; a tag "Player" is logged as "PlayControl-Player".
         */
        private val PLAY_CONTROL = SDKLogEx("PlayControl-")

        @JvmStatic
        val instance
            get() = PLAY_CONTROL
    }

    fun debug(tag: String, log: String?) {
        SDKLog.debug(preTag + tag, log)
    }

    fun info(tag: String, log: String?) {
        SDKLog.info(preTag + tag, log)
    }

    fun error(tag: String, log: String?, error: Throwable?) {
        SDKLog.error(preTag + tag, log, error)
    }

    fun error(tag: String, throwable: Throwable) {
        SDKLog.error(preTag + tag, throwable)
    }

    fun e(tag: String, log: String) {
        SDKLog.e(preTag + tag, log)
    }

    fun e(tag: String, log: String, throwable: Throwable) {
        SDKLog.e(preTag + tag, log, throwable)
    }

    fun w(tag: String, log: String?, vararg args: Any?) {
        SDKLog.w(preTag + tag, log, args)
    }

    fun v(tag: String, log: String) {
        SDKLog.v(preTag + tag, log)
    }

    fun warn(tag: String, log: String?) {
        SDKLog.warn(preTag + tag, log)
    }

    fun warn(tag: String, log: String?, throwable: Throwable?) {
        SDKLog.warn(preTag + tag, log, throwable)
    }

    /**
     * Forwards to the same SDKLog.error target as error(tag, throwable), but also accepts a null
     * throwable.
     */
    fun logThrowable(tag: String, throwable: Throwable?) {
        SDKLog.error(preTag + tag, throwable)
    }

    fun errorWithThrowable(tag: String, log: String?, throwable: Throwable?) {
        SDKLog.error(preTag + tag, log, throwable)
    }

    fun error(tag: String, log: String?) {
        SDKLog.error(preTag + tag, log)
    }

    /** Detailed trace logging, logged at debug level. */
    fun fine(tag: String, log: String?) {
        SDKLog.debug(preTag + tag, log)
    }

    /** Serious failures, logged at error level. */
    fun severe(tag: String, log: String?) {
        SDKLog.error(preTag + tag, log)
    }

    /**
     * Alias of warn(tag, log), in the same way that fine maps to debug and severe maps to error.
     */
    fun warning(tag: String, log: String?) {
        SDKLog.warn(preTag + tag, log)
    }
}
