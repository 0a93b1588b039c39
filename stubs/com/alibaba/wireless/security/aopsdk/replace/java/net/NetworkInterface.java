// Stand-in for the security SDK's AOP proxy of java.net.NetworkInterface: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the JDK.
package com.alibaba.wireless.security.aopsdk.replace.java.net;

import com.alibaba.wireless.security.aopsdk.AopBridge;

import java.net.SocketException;

public class NetworkInterface {
    public static byte[] getHardwareAddress(java.net.NetworkInterface nif) throws SocketException {
        return AopBridge.call("java.net.NetworkInterface.getHardwareAddress", nif, new Object[0], nif::getHardwareAddress);
    }
}
