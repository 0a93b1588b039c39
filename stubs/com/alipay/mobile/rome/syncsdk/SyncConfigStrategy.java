// Stand-in for the mPaaS sync SDK (com.alipay.mobile.rome.syncsdk), not served by any registry.
package com.alipay.mobile.rome.syncsdk;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

/** Sync configuration; monitor records a monitoring point (to the log here). */
public class SyncConfigStrategy {
    public static void monitor(String name, int sampleRate, String value) {
        LogUtils.i("SyncMonitor", name + "=" + value + " (1/" + sampleRate + ")");
    }
}
