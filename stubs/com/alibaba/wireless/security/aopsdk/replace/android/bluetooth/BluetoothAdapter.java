// Stand-in for the security SDK's AOP proxy of android.bluetooth.BluetoothAdapter: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.bluetooth;

public class BluetoothAdapter {
    @SuppressWarnings("MissingPermission")
    public static String getAddress(android.bluetooth.BluetoothAdapter adapter) { return adapter.getAddress(); }
}
