// Stand-in for the Alipay scan SDK entry (com.alipay.scansdk.ScanSdkService), not served by any registry.
package com.alipay.scansdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Keeps the host's context and app id, and opens Alipay schemes that scans yield. */
public class ScanSdkService {
    private static final ScanSdkService INSTANCE = new ScanSdkService();
    private Context context;
    private String appId;

    public static ScanSdkService getInstance() {
        return INSTANCE;
    }

    public synchronized void initScanSdk(Context context, String appId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        com.alipay.scansdk.comm.HostApplication.getInstance().init(context, appId);
    }

    public synchronized String getAppId() {
        return appId;
    }

    /** Opens the scheme with the app that handles it; false when none does. */
    public boolean openAlipayScheme(Context context, String scheme) {
        Context c = context != null ? context : this.context;
        if (c == null || scheme == null || scheme.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (!(c instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
