// Stand-in for the security SDK's AOP proxy of java.net.NetworkInterface: hands on to the JDK.
package com.alibaba.wireless.security.aopsdk.replace.java.net;

import java.net.SocketException;

public class NetworkInterface {
    public static byte[] getHardwareAddress(java.net.NetworkInterface nif) throws SocketException {
        return nif.getHardwareAddress();
    }
}
