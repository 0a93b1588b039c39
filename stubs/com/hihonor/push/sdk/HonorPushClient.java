// Stand-in for the Honor push SDK client: no Honor push service on this device, so it is never
// supported and init only records the auto-init flag.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private boolean autoInit;

    /** getInstance() */
    public static HonorPushClient c() {
        return INSTANCE;
    }

    /** checkSupportHonorPush(context) */
    public boolean a(Context context) {
        return false;
    }

    /** init(context, autoInit) */
    public void g(Context context, boolean autoInit) {
        this.autoInit = autoInit;
    }
}
