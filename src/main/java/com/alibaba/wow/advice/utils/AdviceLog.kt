package com.alibaba.wow.advice.utils

import com.taobao.tao.log.TLog

/**
 * Privacy-advice log: every line goes to TLog under the module name "WowAdvice".
 */
object AdviceLog {
    private const val MODULE = "WowAdvice"

    @JvmStatic
    fun info(tag: String, msg: String) {
        TLog.logi(MODULE, tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        TLog.logw(MODULE, tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        TLog.loge(MODULE, tag, msg)
    }
}
