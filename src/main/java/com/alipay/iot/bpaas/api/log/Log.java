package com.alipay.iot.bpaas.api.log;

/** Log of the bpaas IPC layer; writes to the Android log. */
public class Log {
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
