// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/** The device as the network SDK names it. */
public class DeviceInfoUtil {
    public static String getDeviceId() {
        Context context = TransportEnvUtil.getContext();
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Apps may not read the IMEI on current Android. */
    public static String getImei() {
        return null;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
