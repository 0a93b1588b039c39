/*
 * Checks the device model: isX3Device logs the model and tests whether it contains the constant.
 */
package com.priveto.mercury.android.sdk.util;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class DeviceUtil {
    public static final String TAG = "DeviceUtil";

    private static final String DEVICE_NAME_X3 = "ARGF20";

    public static boolean isX3Device() {
        String model = Build.getMODEL();
        FLogger.d(TAG, "Device Model: " + model);
        // This is a substring match, so any model containing the constant qualifies.
        return model.contains(DEVICE_NAME_X3);
    }

    private static String getDeviceNo() throws Throwable {
        FLogger.d("getDeviceNo()");
        return Build.getSerial();
    }
}
