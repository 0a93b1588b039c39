// Stand-in for the security SDK's AOP proxy of android.content.pm.PackageManager: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.content.pm;

import android.content.pm.PackageInfo;

import com.alibaba.wireless.security.aopsdk.AopBridge;

import java.util.List;

public class PackageManager {
    public static List<PackageInfo> getInstalledPackages(android.content.pm.PackageManager pm, int flags) {
        return AopBridge.call("android.content.pm.PackageManager.getInstalledPackages", pm, new Object[]{flags},
                () -> pm.getInstalledPackages(flags));
    }
}
