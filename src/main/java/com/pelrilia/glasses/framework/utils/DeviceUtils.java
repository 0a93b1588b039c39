package com.pelrilia.glasses.framework.utils;

import com.pelrilia.glasses.framework.DeviceInfoAgent;

/**
 * Device checks on the isv name the host passed to initSDK.
 */
public class DeviceUtils {
    public static boolean isQuark() {
        String isv = DeviceInfoAgent.getInstance().getIsvName();
        return isv != null && isv.toLowerCase().contains("quark");
    }
}
