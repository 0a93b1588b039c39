/*
 * The Build brand and manufacturer are lower-cased and searched for each name of a family's list.
 * getRomInfo tries the families in a fixed order and the first match wins. HarmonyOS is told apart
 * from other Huawei ROMs by a reflective call that only succeeds where the Huawei class exists.
 */
package com.alibaba.wow.baseutil.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * The phone maker's ROM, told from the Build brand and manufacturer.
 */
public class RomUtils {

    /**
     * name is a family name or the lower-case manufacturer; version is Build.DISPLAY as it stands.
     */
    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "RomInfo{name=" + name + ", version=" + version + "}";
        }
    }

    /**
     * Lower-case substrings; a sub-brand is listed with its family so it gets the same answer.
     */
    private static final String[] HUAWEI = {"huawei", "honor"};
    private static final String[] XIAOMI = {"xiaomi", "redmi"};
    private static final String[] OPPO = {"oppo", "realme"};
    private static final String[] ONEPLUS = {"oneplus"};
    private static final String[] VIVO = {"vivo", "iqoo"};

    private static boolean is(String[] names) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String n : names) {
            // A substring match on either field is enough: brand "HONOR" gives "honor", which is
            // in the HUAWEI list.
            if (brand.contains(n) || maker.contains(n)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is(HUAWEI);
    }

    public static boolean isXiaomi() {
        return is(XIAOMI);
    }

    public static boolean isOppo() {
        return is(OPPO);
    }

    public static boolean isOnePlus() {
        return is(ONEPLUS);
    }

    public static boolean isVivo() {
        return is(VIVO);
    }

    /** True on HarmonyOS, which answers "harmony" from com.huawei.system.BuildEx.getOsBrand(). */
    public static boolean isHarmonyOs() {
        // Any failure, such as the class or method being absent on other ROMs, gives false.
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            Object brand = c.getMethod("getOsBrand").invoke(c);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /** Companion device manager is absent before Android 8 and unreliable on Huawei/Honor ROMs. */
    public static boolean isCdmUnsupported() {
        // For example, an Honor phone on Android 12 gives true, through the HUAWEI list.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isHuawei();
    }

    public static RomInfo getRomInfo() {
        String name;
        // The Huawei family is checked first, and only there is HarmonyOS told apart.
        if (isHuawei()) {
            name = isHarmonyOs() ? "harmony" : "huawei";
        } else if (isXiaomi()) {
            name = "xiaomi";
        } else if (isOppo()) {
            name = "oppo";
        } else if (isOnePlus()) {
            name = "oneplus";
        } else if (isVivo()) {
            name = "vivo";
        } else {
            // For other makers the manufacturer is used: "Samsung" becomes "samsung", and an empty
            // value becomes "unknown".
            name = TextUtils.isEmpty(Build.MANUFACTURER) ? "unknown" : Build.MANUFACTURER.toLowerCase();
        }
        return new RomInfo(name, Build.DISPLAY);
    }
}
