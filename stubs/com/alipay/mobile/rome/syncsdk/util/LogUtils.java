// Stand-in for the mPaaS sync SDK (com.alipay.mobile.rome.syncsdk), not served by any registry.
package com.alipay.mobile.rome.syncsdk.util;

import android.util.Log;

/** Log of the sync SDK. */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
