/*
 * Tells device makers apart by comparing fixed names, ignoring case, with the manufacturer and the
 * brand read through the Build wrapper. A match on either field is enough, and isXiaomiDevice also
 * accepts the Redmi brand. A null manufacturer or brand never matches.
 */
package com.alipay.util;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

/** Which maker built this phone, from its manufacturer and brand. */
public class ScanDeviceProperty {
    private static boolean isMaker(String... names) {
        String manufacturer = Build.getMANUFACTURER();
        String brand = Build.getBRAND();
        for (String n : names) {
            if (n.equalsIgnoreCase(manufacturer) || n.equalsIgnoreCase(brand)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivoDevice() {
        return isMaker("vivo");
    }

    public static boolean isXiaomiDevice() {
        return isMaker("Xiaomi", "Redmi");
    }

    public static boolean isHuaweiDevice() {
        return isMaker("HUAWEI");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isHonor() {
        return isMaker("HONOR");
    }
}
