// Stand-in for the security SDK's AOP proxy of android.net.ConnectivityManager: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.net;

import android.net.NetworkInfo;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class ConnectivityManager {
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(android.net.ConnectivityManager cm) {
        return AopBridge.call("android.net.ConnectivityManager.getActiveNetworkInfo", cm, new Object[0], cm::getActiveNetworkInfo);
    }
}
