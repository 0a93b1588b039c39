package com.alibaba.genie.viewcast.util;

import java.util.regex.Pattern;

/**
 * Checks of the view-cast link settings: the peer is a dotted IPv4 address, the port a valid UDP port.
 */
public class NetworkUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isNetworkAvailable(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static boolean isFrequencySupported(int port) {
        return port > 0 && port <= 65535;
    }
}
