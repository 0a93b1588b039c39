/*
 * Checks the device vendor by lowercasing manufacturer, brand and model joined into one string and
 * searching it for a lowercase name. Most checks go through containsModel, which declares
 * Throwable. isXiaomi uses containsAnyModel, which rethrows unchecked, so its callers need no
 * throws clause.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class PhoneModelUtil {

    public static boolean isMeitu() throws Throwable {
        return containsModel("meitu");
    }

    public static boolean isXiaomi() {
        return containsAnyModel(
                "xiaomi",
                "redmi"
        );
    }

    public static boolean isHuawei() throws Throwable {
        return containsModel("huawei");
    }

    public static boolean isOppo() throws Throwable {
        return containsModel("oppo");
    }

    public static boolean isVivo() throws Throwable {
        return containsModel("vivo");
    }

    public static boolean isMeizu() throws Throwable {
        return containsModel("meizu");
    }

    public static boolean isSmartisan() throws Throwable {
        return containsModel("smartisan");
    }

    public static boolean isNubia() throws Throwable {
        return containsModel("nubia");
    }

    public static boolean isSamsung() throws Throwable {
        return containsModel("samsung");
    }

    public static boolean isHonor() throws Throwable {
        return containsModel("honor");
    }

    public static boolean containsModel(@PhoneModel String model) throws Throwable {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // For manufacturer Xiaomi, brand Redmi and model Note 8, the joined text is
        // xiaomiredminote 8, which contains both redmi and xiaomi.
        String m = Build.getMANUFACTURER() + Build.getBRAND() + Build.getMODEL();
        m = m.toLowerCase();
        return m.contains(model.toLowerCase());
    }

    public static boolean containsAnyModel(@PhoneModel String... models) {
        try {
            String m = Build.getMANUFACTURER() + Build.getBRAND() + Build.getMODEL();
            m = m.toLowerCase();
            // An empty argument list, or one holding only empty names, yields false; the first
            // matching name returns true.
            for (String model : models) {
                if (!TextUtils.isEmpty(model) && m.contains(model.toLowerCase())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        return false;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred type variable is unchecked and erased, so the original
        // throwable is thrown unchanged, checked or not; the declared return type only lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
