// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.biz.traffic;

import android.net.TrafficStats;
import android.os.Process;

import com.alipay.mobile.common.transport.utils.LogCatUtil;

/** Watches this app's traffic: start() takes the uid's byte counters as the baseline. */
public class APTrafficMonitor {
    private static final APTrafficMonitor INSTANCE = new APTrafficMonitor();
    private long mStartRx = -1;
    private long mStartTx = -1;

    public static APTrafficMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (mStartRx >= 0) {
            return;
        }
        mStartRx = TrafficStats.getUidRxBytes(Process.myUid());
        mStartTx = TrafficStats.getUidTxBytes(Process.myUid());
        LogCatUtil.info("APTrafficMonitor", "start rx=", mStartRx, " tx=", mStartTx);
    }
}
