// Stand-in for the security SDK's AOP proxy of android.net.wifi.WifiInfo: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.net.wifi;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class WifiInfo {
    public static String getMacAddress(android.net.wifi.WifiInfo info) {
        return AopBridge.call("android.net.wifi.WifiInfo.getMacAddress", info, new Object[0], info::getMacAddress);
    }
}
