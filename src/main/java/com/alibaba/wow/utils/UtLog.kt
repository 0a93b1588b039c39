package com.alibaba.wow.utils

import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * Log of the user-track (UT) layer, written through LogUtils under the "ut" module prefix.
 */
object UtLog {
    private const val PREFIX = "UT-"

    @JvmStatic
    fun info(tag: String, msg: String) = LogUtils.i(PREFIX + tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = LogUtils.w(PREFIX + tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = LogUtils.e(PREFIX + tag, msg)
}
