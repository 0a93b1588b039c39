// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.biz.traffic.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/** The device's traffic: totals reported to the log, metered networks count as traffic sensitive. */
public class SystemTrafficManager {
    private static final SystemTrafficManager INSTANCE = new SystemTrafficManager();

    public static SystemTrafficManager getInstance() {
        return INSTANCE;
    }

    public void report() {
        LogCatUtil.info("SystemTrafficManager", "total rx=", TrafficStats.getTotalRxBytes(),
                " tx=", TrafficStats.getTotalTxBytes(), " mobile rx=", TrafficStats.getMobileRxBytes(),
                " tx=", TrafficStats.getMobileTxBytes());
    }

    public boolean isTrafficSensitive() {
        Context context = TransportEnvUtil.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null || cm.isActiveNetworkMetered();
    }
}
