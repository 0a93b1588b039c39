// Stand-in for the AMap core SDK's crash reporter (com.amap.apis.utils.core.crash.SDKLogHandler):
// logs the exception locally, no upload.
package com.amap.apis.utils.core.crash;

public class SDKLogHandler {
    public static void logException(Throwable e, String cls, String method) {
        android.util.Log.w("AMapCore", cls + "." + method, e);
    }
}
