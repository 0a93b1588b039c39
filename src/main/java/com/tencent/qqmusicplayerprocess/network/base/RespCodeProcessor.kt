/*
 * Base for handlers of business result codes: a caller sets code and the flags, then calls
 * onHandle. The companion builds two anonymous variants, one that does nothing and one that logs.
 */
package com.tencent.qqmusicplayerprocess.network.base

import com.lordaren.cyclone.CycloneLog

/**
 * 业务返回码处理器
 */
abstract class RespCodeProcessor {

    companion object {
        const val TAG = "RespCodeProcessor"
        // empty implement
        fun empty(): RespCodeProcessor {
            return object : RespCodeProcessor() {
                override fun onHandle() {

                }
            }
        }

        // 打印消息
        fun printOnly(msg: String): RespCodeProcessor {
            return object : RespCodeProcessor() {
                override fun onHandle() {
                    // code is read when onHandle runs, so this logs the value set before the call,
                    // or Integer.MIN_VALUE if none was set.
                    CycloneLog.logger.log(TAG, "[onHandle] code:$code, $msg")
                }
            }
        }
    }

    /**
     * 处理返回值
     */
    abstract fun onHandle()

    /**
     * 表示业务错误的 code
     */
    var code: Int = Integer.MIN_VALUE

    var printEnabled = true
    var retryEnabled = true
}
