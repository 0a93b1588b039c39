/*
 * Sends router log lines at debug, error or warning level to TLog, always under the WowRouter tag
 * with the caller's module as a second label.
 */
package com.alibaba.wow.router.util;

import com.taobao.tao.log.TLog;

public class RouterLog {
    private static final String TAG = "WowRouter";

    public static void logDebug(String module, String msg) {
        TLog.logd(TAG, module, msg);
    }

    public static void logError(String module, String msg) {
        TLog.loge(TAG, module, msg);
    }

    public static void logWarn(String module, String msg) {
        TLog.logw(TAG, module, msg);
    }
}
