package com.alibaba.wow.wowmaintab.utils

import com.taobao.tao.log.TLog

/**
 * Log of the home tab, written through TLog under one module name. The short names (a, b) and the
 * long ones (log, info, warn, error) are the same levels as d and e.
 */
object HomeLog {
    private const val MODULE = "WowHome"

    @JvmStatic
    fun d(tag: String, msg: String?) = TLog.logd(MODULE, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String?) = TLog.logi(MODULE, tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String?) = TLog.logw(MODULE, tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String?) = TLog.loge(MODULE, tag, msg)

    @JvmStatic
    fun a(tag: String, msg: String?) = d(tag, msg)

    @JvmStatic
    fun b(tag: String, msg: String?) = e(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) = i(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String?) = w(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = e(tag, msg)
}
