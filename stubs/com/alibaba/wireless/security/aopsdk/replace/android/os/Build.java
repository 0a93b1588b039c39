// Stand-in for the security SDK's AOP proxy of android.os.Build: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.os;

public class Build {
    public static final String BRAND = android.os.Build.BRAND;

    public static String getMODEL() { return android.os.Build.MODEL; }
    public static String getBRAND() { return android.os.Build.BRAND; }
    public static String getMANUFACTURER() { return android.os.Build.MANUFACTURER; }
    @SuppressWarnings("deprecation")
    public static String getCPU_ABI() { return android.os.Build.CPU_ABI; }
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getSerial() { return android.os.Build.getSerial(); }

    public static class VERSION {
        public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

        public static String getRELEASE() { return android.os.Build.VERSION.RELEASE; }
    }
}
