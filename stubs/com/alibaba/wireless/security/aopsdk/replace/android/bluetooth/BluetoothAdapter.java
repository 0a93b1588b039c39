// Stand-in for the security SDK's AOP proxy of android.bluetooth.BluetoothAdapter: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.bluetooth;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class BluetoothAdapter {
    @SuppressWarnings("MissingPermission")
    public static String getAddress(android.bluetooth.BluetoothAdapter adapter) {
        return AopBridge.call("android.bluetooth.BluetoothAdapter.getAddress", adapter, new Object[0], adapter::getAddress);
    }
}
