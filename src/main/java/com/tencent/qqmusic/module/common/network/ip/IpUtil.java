package com.tencent.qqmusic.module.common.network.ip;

/** IP address conversions. */
public final class IpUtil {
    private IpUtil() {
    }

    /** An address as Android's WifiInfo gives it (little-endian int) to dotted form. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
