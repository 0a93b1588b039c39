/*
 * Thin logging wrapper that sends debug, error and warning messages to TLog under the fixed tag
 * "WowFlutter", passing the caller's module name and message through unchanged.
 */
package com.alibaba.wow.flutter.util;

import com.taobao.tao.log.TLog;

public class FlutterLog {
    private static final String TAG = "WowFlutter";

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
