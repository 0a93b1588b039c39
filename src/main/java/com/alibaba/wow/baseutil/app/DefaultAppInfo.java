/*
 * Supplies IAppInfo values from the installed package. The constructor loads the manifest
 * meta-data bundle once, and the getters read keys from it or fall back to PackageManager values
 * through AppUtils. If the lookup fails the bundle stays empty, and each meta-data getter then
 * returns its fallback.
 */
package com.alibaba.wow.baseutil.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.wow.baseutil.utils.ChannelUtil;

/**
 * App info read from the installed package: version from PackageManager, debug from the debuggable
 * flag, and optional manifest meta-data wow.env (ONLINE/PREPARE/TEST/WAIC), wow.beta, wow.build_id,
 * wow.commit_id.
 */
public class DefaultAppInfo implements IAppInfo {

    private final Application application;
    private final Bundle meta;

    public DefaultAppInfo(Application application) {
        this.application = application;
        Bundle data = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (Exception ignored) {
        }
        // An empty Bundle replaces null, so the getters need no null checks.
        this.meta = data != null ? data : new Bundle();
    }

    @Override
    public String getBuildId() {
        Object id = meta.get("wow.build_id");
        // Uses get with String.valueOf so that a numeric meta-data value works as well as a
        // string. Without wow.build_id the version code is returned, for example "120".
        return id != null ? String.valueOf(id) : getVersionCode();
    }

    @Override
    public String getCommitId() {
        Object id = meta.get("wow.commit_id");
        return id != null ? String.valueOf(id) : "";
    }

    @Override
    public EnvMode getEnv() {
        // A missing key passes null to EnvMode.getEnv.
        return EnvMode.getEnv(meta.getString("wow.env"));
    }

    @Override
    public String getTtid() {
        return ChannelUtil.getChannelId(application);
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppUtils.getVersionCode(application));
    }

    @Override
    public String getVersionName() {
        return AppUtils.getVersionName(application);
    }

    @Override
    public boolean isBeta() {
        // An explicit wow.beta wins. Otherwise a version name containing "beta" in any letter
        // case, such as 2.1.0-Beta, counts as beta.
        return meta.getBoolean("wow.beta", getVersionName().toLowerCase().contains("beta"));
    }

    @Override
    public boolean isDebug() {
        // Reads the manifest's debuggable flag, not the meta-data.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isMonkey() {
        return ActivityManager.isUserAMonkey();
    }
}
