// Stand-in for the mPaaS LUI SDK (com.alipay.mobile.lui), not served by any registry.
package com.alipay.mobile.lui.api;

import android.content.Context;

/** The application context of the running process. */
public class TransportEnvUtil {
    public static Context getContext() {
        return com.alipay.mobile.common.transport.utils.TransportEnvUtil.getContext();
    }
}
