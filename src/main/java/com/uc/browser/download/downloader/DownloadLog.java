/*
 * Writes info logs under one fixed tag, and a null message is logged as an empty string.
 */
package com.uc.browser.download.downloader;

import android.util.Log;

/**
 * 下载模块日志
 */
public class DownloadLog {

    private static final String TAG = "Downloader";

    public static void i(String msg) {
        Log.i(TAG, msg == null ? "" : msg);
    }
}
