package com.alipay.log;

import android.content.Context;
import android.os.Build;

/** Fields that every business log record of the glass SDK carries: package, version and device. */
public class GlassLogContextImpl {
    private final String packageName;
    private final String appVersion;

    public GlassLogContextImpl(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        packageName = app.getPackageName();
        String version = "";
        try {
            version = app.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception ignored) {
            // no package info: the version stays empty
        }
        appVersion = version == null ? "" : version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** Prefix of each record: package|version|model. */
    public String header() {
        return packageName + "|" + appVersion + "|" + getDeviceModel();
    }
}
