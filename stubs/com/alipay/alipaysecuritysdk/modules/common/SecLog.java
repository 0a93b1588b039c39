// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device facts read with plain Android APIs.
package com.alipay.alipaysecuritysdk.modules.common;

/** The SDK's log. */
public class SecLog {
    public interface Logger {
        void e(String tag, String msg);
    }

    public static Logger logger = (tag, msg) -> android.util.Log.e(tag, msg);
}
