/*
 * Forwards each call to TLog at the matching level, passing the caller's tag and message unchanged
 * after one fixed module tag.
 */
package com.alibaba.wow.oneservice.core.utils

import com.taobao.tao.log.TLog

/**
 * 日志打印工具
 */
internal object OneServiceLogUtils {

    /**
     * The same first argument is used for every level, so all of this module's logs share one tag.
     */
    private const val LOG_TAG = "wow_oneservice"

    @JvmStatic
    fun logInfo(logTag: String?, msg: String?) {
        TLog.logi(LOG_TAG, logTag, msg)
    }

    @JvmStatic
    fun logDebug(logTag: String?, msg: String?) {
        TLog.logd(LOG_TAG, logTag, msg)
    }

    @JvmStatic
    fun logError(logTag: String?, msg: String?) {
        TLog.loge(LOG_TAG, logTag, msg)
    }

    @JvmStatic
    fun logWarn(logTag: String?, msg: String?) {
        TLog.logw(LOG_TAG, logTag, msg)
    }

    @JvmStatic
    fun logVerbose(logTag: String?, msg: String?) {
        TLog.logv(LOG_TAG, logTag, msg)
    }

}
