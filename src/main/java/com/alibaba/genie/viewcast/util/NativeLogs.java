package com.alibaba.genie.viewcast.util;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * Receives the native view-cast library's log lines (registered by class and method name).
 */
public class NativeLogs {
    private static final String TAG = "ViewCastNative";

    public static void viewCastLogFromNative(String message) {
        LogUtils.i(TAG, message);
    }
}
