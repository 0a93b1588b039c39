/*
 * Forwards debug, error and warning messages to TLog with the fixed module tag "HomeProxyLog"
 * first and the caller's tag second, and times a block by logging its wall-clock duration at debug
 * level.
 */
package com.alibaba.wow.homeproxy.util

import com.taobao.tao.log.TLog

class HomeProxyLog {
    companion object {
        private const val TAG = "HomeProxyLog"
        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            TLog.logd(TAG, tag, msg)
        }
        @JvmStatic
        fun logError(tag: String, msg: String) {
            TLog.loge(TAG, tag, msg)
        }
        @JvmStatic
        fun logWarning(tag: String, msg: String) {
            TLog.logw(TAG, tag, msg)
        }
        @JvmStatic
        fun logMethodCost(tag: String, desc:String, method:()->Unit) {
            val start = System.currentTimeMillis()
            method.invoke()
            logDebug(tag, "method $desc cost: ${System.currentTimeMillis() - start}ms")
        }
    }

}
