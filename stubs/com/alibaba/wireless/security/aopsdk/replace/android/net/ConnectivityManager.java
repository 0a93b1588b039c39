// Stand-in for the security SDK's AOP proxy of android.net.ConnectivityManager: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.net;

import android.net.NetworkInfo;

public class ConnectivityManager {
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static NetworkInfo getActiveNetworkInfo(android.net.ConnectivityManager cm) { return cm.getActiveNetworkInfo(); }
}
