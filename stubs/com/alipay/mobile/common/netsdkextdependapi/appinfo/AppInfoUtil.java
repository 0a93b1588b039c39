// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.appinfo;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/** The app as the network SDK names it: product id (package), version, channel (installer). */
public class AppInfoUtil {
    public static String getProductId() {
        Context context = TransportEnvUtil.getContext();
        return context == null ? null : context.getPackageName();
    }

    public static String getProductVersion() {
        Context context = TransportEnvUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannelId() {
        Context context = TransportEnvUtil.getContext();
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
