// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge.utils;

import android.util.Log;

/** Log of the edge SDK. */
public class ATEdgeLogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
