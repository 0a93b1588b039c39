// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.monitor;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.common.transport.utils.inner.NetworkUtilsInner;

/** Notes the network state when a request fails. */
public class SignalStateHelper {
    private static final SignalStateHelper INSTANCE = new SignalStateHelper();

    public static SignalStateHelper getInstance() {
        return INSTANCE;
    }

    public void reportNetStateInfo(String url) {
        LogCatUtil.info("SignalStateHelper", "request failed, url=", url,
                " netType=", NetworkUtilsInner.getNetworkTypeSoft(TransportEnvUtil.getContext()),
                " bandwidth=", NetworkUtilsInner.getBandWidth());
    }
}
