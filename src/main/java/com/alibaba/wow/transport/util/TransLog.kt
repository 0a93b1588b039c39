package com.alibaba.wow.transport.util

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * Log of the transport module: log/info/d/i go to info or debug, warnings and errors to their levels.
 */
object TransLog {
    @JvmStatic
    fun log(tag: String, msg: String) = LogUtils.i(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = LogUtils.i(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = LogUtils.e(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = LogUtils.d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = LogUtils.i(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = LogUtils.w(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = LogUtils.e(tag, msg)
}
