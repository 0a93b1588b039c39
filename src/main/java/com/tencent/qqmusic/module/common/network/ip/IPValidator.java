/*
 * Checks with regular expressions whether a string is a literal IPv4 or IPv6 address, through one
 * shared instance. isValid accepts either form.
 */
package com.tencent.qqmusic.module.common.network.ip;

import java.util.regex.Pattern;

/** Tells literal IPv4 and IPv6 addresses from host names. */
public final class IPValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6_STD = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    private static final Pattern IPV6_COMPRESSED = Pattern.compile(
            "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
    private static final IPValidator INSTANCE = new IPValidator();

    private IPValidator() {
    }

    public static IPValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValidIPv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public boolean isValidIPv6(String ip) {
        if (ip == null) {
            return false;
        }
        int zone = ip.indexOf('%');
        // A zone suffix is cut off before matching, so "fe80::1%wlan0" is checked as "fe80::1".
        if (zone > 0) {
            ip = ip.substring(0, zone);
        }
        int lastColon = ip.lastIndexOf(':');
        if (lastColon > 0 && ip.indexOf('.') > lastColon) {
            // embedded IPv4 tail, e.g. ::ffff:1.2.3.4
            return isValidIPv4(ip.substring(lastColon + 1)) && isValidIPv6(ip.substring(0, lastColon + 1) + "0:0");
        }
        return IPV6_STD.matcher(ip).matches() || IPV6_COMPRESSED.matcher(ip).matches();
    }

    public boolean isValid(String ip) {
        return isValidIPv4(ip) || isValidIPv6(ip);
    }
}
