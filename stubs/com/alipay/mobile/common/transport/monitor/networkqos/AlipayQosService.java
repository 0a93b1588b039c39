// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.monitor.networkqos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/**
 * Network quality from the system's link estimate (the SDK's own samples are native): bandwidth
 * in kbps, speed in KB/s, level 1 (good) to 4 (no network).
 */
public class AlipayQosService {
    private static final AlipayQosService INSTANCE = new AlipayQosService();

    public static AlipayQosService getInstance() {
        return INSTANCE;
    }

    private NetworkCapabilities caps() {
        Context context = TransportEnvUtil.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public double getBandwidth() {
        NetworkCapabilities caps = caps();
        return caps == null ? 0 : caps.getLinkDownstreamBandwidthKbps();
    }

    public double getSpeed() {
        return getBandwidth() / 8;
    }

    /** No round trips are sampled here. */
    public double getRto() {
        return 0;
    }

    public int getQosLevel() {
        double kbps = getBandwidth();
        return kbps <= 0 ? 4 : kbps < 500 ? 3 : kbps < 5000 ? 2 : 1;
    }

    /** The vendor's own level; none is offered on this device. */
    public int getVendorQosLevel() {
        return 0;
    }
}
