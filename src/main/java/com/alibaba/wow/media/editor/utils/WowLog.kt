package com.alibaba.wow.media.editor.utils

import android.util.Log

/** Log helper of this module: writes to logcat under the caller's tag. */
object WowLog {
    /** Some callers reach the same logger through this name. */
    val logger: WowLog get() = this
    val instance: WowLog get() = this

    // frequent: a per-frame or per-touch line, written only while the tag is loggable at that level
    @JvmStatic fun debug(tag: String, frequent: Boolean, msg: String?) {
        if (!frequent || Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, msg.toString())
    }
    @JvmStatic fun verbose(tag: String, frequent: Boolean, msg: String?) {
        if (!frequent || Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, msg.toString())
    }

    @JvmStatic fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun debug(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun i(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun info(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun log(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun w(tag: String, msg: String?, tr: Throwable? = null) { Log.w(tag, msg.toString(), tr) }
    @JvmStatic fun warn(tag: String, msg: String?, tr: Throwable? = null) { Log.w(tag, msg.toString(), tr) }
    @JvmStatic fun e(tag: String, msg: String?, tr: Throwable? = null) { Log.e(tag, msg.toString(), tr) }
    @JvmStatic fun error(tag: String, msg: String?, tr: Throwable? = null) { Log.e(tag, msg.toString(), tr) }
}
