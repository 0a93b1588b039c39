// Stand-in for the mPaaS sync SDK (com.alipay.mobile.rome.syncsdk), not served by any registry.
package com.alipay.mobile.rome.syncsdk.util;

import android.content.Context;

/** The application context the sync SDK was started with. */
public class AppContextHelper {
    private static volatile Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
