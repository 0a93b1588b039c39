/*
 * Sends debug, error and warning messages to TLog under one shared tag, with the caller's name as
 * sub-tag.
 */
package com.alibaba.wow.webview.util;

import com.taobao.tao.log.TLog;

public class WebLog {

  private static final String TAG = "WowWebview";

  public static void logDebug(String subTag, String msg) {
    TLog.logd(TAG, subTag, msg);
  }

  public static void logError(String subTag, String msg) {
    TLog.loge(TAG, subTag, msg);
  }

  public static void logWarn(String subTag, String msg) {
    TLog.logw(TAG, subTag, msg);
  }
}
