package com.alibaba.wow.cloudstorage.utils

import android.util.Log

/** Log helper of this module: writes to logcat under the caller's tag. */
object WowLog {
    @JvmStatic fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun debug(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun i(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun info(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun log(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic @JvmOverloads fun w(tag: String, msg: String?, tr: Throwable? = null) { Log.w(tag, msg.toString(), tr) }
    @JvmStatic @JvmOverloads fun warn(tag: String, msg: String?, tr: Throwable? = null) { Log.w(tag, msg.toString(), tr) }
    @JvmStatic @JvmOverloads fun e(tag: String, msg: String?, tr: Throwable? = null) { Log.e(tag, msg.toString(), tr) }
    @JvmStatic @JvmOverloads fun error(tag: String, msg: String?, tr: Throwable? = null) { Log.e(tag, msg.toString(), tr) }
}
