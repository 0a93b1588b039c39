// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device facts read with plain Android APIs.
package com.alipay.alipaysecuritysdk.modules.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** App facts. */
public class SdkUtils {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** The BSSID of the connected Wi-Fi is not read here: the given default comes back. */
    public static String getWifiBssid(String def) {
        return def;
    }
}
