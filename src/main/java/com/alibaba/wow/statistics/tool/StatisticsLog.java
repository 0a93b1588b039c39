/*
 * Routes statistics logs to TLog under the fixed tag "WowStatistics", passing the caller's module
 * name as the second argument, at debug, error, info or warn level.
 */
package com.alibaba.wow.statistics.tool;

import com.taobao.tao.log.TLog;

public class StatisticsLog {

    private static final String TAG = "WowStatistics";

    /**
     * 采集相关日志输出
     *
     * @param module 上层模块名字
     * @param msg    日志信息
     */
    public static void logDebug(String module, String msg) {
        TLog.logd(TAG, module, msg);
    }

    public static void logError(String module, String msg) {
        TLog.loge(TAG, module, msg);
    }

    public static void logInfo(String module, String msg) {
        TLog.logi(TAG, module, msg);
    }

    public static void logWarn(String module, String msg) {
        TLog.logw(TAG, module, msg);
    }
}
