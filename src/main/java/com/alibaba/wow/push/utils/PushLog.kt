package com.alibaba.wow.push.utils

import com.taobao.tao.log.TLog

/**
 * Push module log: every line goes to TLog under the module name "WowPush".
 */
object PushLog {
    private const val MODULE = "WowPush"

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        TLog.logd(MODULE, tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String?, msg: String?) {
        TLog.logw(MODULE, tag, msg)
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        TLog.loge(MODULE, tag, msg)
    }
}
