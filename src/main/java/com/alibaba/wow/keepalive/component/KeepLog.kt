/*
 * Sends keep-alive log lines to TLog once its initializer reports state 2, and to android.util.Log
 * otherwise. Logcat entries use the tag "KeepAlive.<tag>". All three levels follow the same
 * pattern.
 */
package com.alibaba.wow.keepalive.component

import android.util.Log
import com.taobao.tao.log.TLog
import com.taobao.tao.log.TLogInitializer

class KeepLog {
    companion object {
        const val logPrefix = "KeepAlive"

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            // Until TLog reaches state 2, for example early in startup, messages go only to
            // logcat.
            if (TLogInitializer.getInstance().initState == 2) {
                TLog.logd(logPrefix, tag, msg)
            } else {
                Log.d("$logPrefix.$tag", msg)
            }
        }

        @JvmStatic
        fun logWarn(tag: String, msg: String) {
            if (TLogInitializer.getInstance().initState == 2) {
                TLog.logw(logPrefix, tag, msg)
            } else {
                Log.w("$logPrefix.$tag", msg)
            }
        }

        @JvmStatic
        fun logError(tag: String, msg: String) {
            if (TLogInitializer.getInstance().initState == 2) {
                TLog.loge(logPrefix, tag, msg)
            } else {
                Log.e("$logPrefix.$tag", msg)
            }
        }
    }
}
