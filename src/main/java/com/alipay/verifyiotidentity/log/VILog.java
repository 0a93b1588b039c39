package com.alipay.verifyiotidentity.log;

/** Log of the identity verification module (android.util.Log). */
public class VILog {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
