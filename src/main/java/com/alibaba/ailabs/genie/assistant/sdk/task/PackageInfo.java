/*
 * Holds two package names, built from a received Bundle and passed to OnPackageListener.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.os.Bundle;

public class PackageInfo {
    public String virtualPackageName;
    public String realPackageName;

    /**
     * A field is null when its key is missing from the Bundle; a null Bundle throws here, and
     * TaskClient's posted handler catches that.
     */
    public static PackageInfo fromBundle(Bundle bundleData) {
        PackageInfo pInfo = new PackageInfo();
        pInfo.realPackageName = bundleData.getString("rp");
        pInfo.virtualPackageName = bundleData.getString("vp");
        return pInfo;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "virtualPackageName='" + virtualPackageName + '\'' +
                ", realPackageName='" + realPackageName + '\'' +
                '}';
    }
}
