// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk, shipped minified): only the names its callers use.
package com.alipay.alipaysecuritysdk.modules.x;

/** The SDK's log. */
public class b0 {
    public static class a {
        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
