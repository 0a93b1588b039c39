/*
 * Process-wide holder of the host's application context and app id, set by init and read by the
 * getters under the same lock.
 */
package com.alipay.scansdk.comm;

import android.content.Context;

/** The app that hosts the scan SDK: its context and the app id it registered with. */
public class HostApplication {
    private static final HostApplication INSTANCE = new HostApplication();
    private Context applicationContext;
    private String appId;

    public static HostApplication getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId) {
        // Stores the application context rather than the given one; a null context clears it,
        // after which getPackageName returns null.
        this.applicationContext = context == null ? null : context.getApplicationContext();
        // AuthManager.checkSign treats a null or empty appId as not initialised.
        this.appId = appId;
    }

    public synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getPackageName() {
        return applicationContext == null ? null : applicationContext.getPackageName();
    }
}
