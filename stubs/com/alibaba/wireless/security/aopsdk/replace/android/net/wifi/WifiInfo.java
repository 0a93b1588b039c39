// Stand-in for the security SDK's AOP proxy of android.net.wifi.WifiInfo: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.net.wifi;

public class WifiInfo {
    public static String getMacAddress(android.net.wifi.WifiInfo info) { return info.getMacAddress(); }
}
