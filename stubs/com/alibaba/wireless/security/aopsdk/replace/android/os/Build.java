// Stand-in for the security SDK's AOP proxy of android.os.Build: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework (the static constants are read as they are).
package com.alibaba.wireless.security.aopsdk.replace.android.os;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class Build {
    private static final Object[] NONE = new Object[0];
    public static final String BRAND = android.os.Build.BRAND;

    public static String getMODEL() {
        return AopBridge.call("android.os.Build.getMODEL", null, NONE, () -> android.os.Build.MODEL);
    }

    public static String getBRAND() {
        return AopBridge.call("android.os.Build.getBRAND", null, NONE, () -> android.os.Build.BRAND);
    }

    public static String getMANUFACTURER() {
        return AopBridge.call("android.os.Build.getMANUFACTURER", null, NONE, () -> android.os.Build.MANUFACTURER);
    }

    @SuppressWarnings("deprecation")
    public static String getCPU_ABI() {
        return AopBridge.call("android.os.Build.getCPU_ABI", null, NONE, () -> android.os.Build.CPU_ABI);
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getSerial() {
        return AopBridge.call("android.os.Build.getSerial", null, NONE, android.os.Build::getSerial);
    }

    public static class VERSION {
        public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

        public static String getRELEASE() {
            return AopBridge.call("android.os.Build$VERSION.getRELEASE", null, NONE, () -> android.os.Build.VERSION.RELEASE);
        }
    }
}
