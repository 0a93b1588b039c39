/*
 * Reads device and app details once, when the class is first loaded, and serves them from static
 * final fields. The ROM name comes from detectRom, which first probes for a platform class and
 * then for vendor system properties read by reflection. A failure while loading escapes the static
 * initializer, so the class fails to initialize and later calls do not retry.
 */
package com.alibaba.gma.wifilibrary.utils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.baseutil.app.WowApp;

import java.lang.reflect.Method;

public class Utils {

	private static final String MODEL;

	private static final String OS_VERSION;

	private static final String ROM_NAME;

	private static final String BRAND;

	private static final String APP_VERSION;

	static {
		try {
			MODEL = Build.getMODEL();
			OS_VERSION = Build.VERSION.getRELEASE();
			ROM_NAME = detectRom();
			BRAND = Build.getBRAND();
			APP_VERSION = WowApp.getAppInfo().getVersionName();
		} catch (Throwable thrown) {
			// rethrow always throws. Writing throw in front of it lets the compiler treat the
			// block as ending there, so the final fields count as definitely assigned.
			throw rethrow(thrown);
		}
	}

	public static String getBrand() {
    	return BRAND;
	}

	public static String getAppVersion() {
    	return APP_VERSION;
	}

	public static String getModel() {
		return MODEL;
	}

	public static String getRomName() {
    	return ROM_NAME;
	}

	public static String getOsVersion() {
		return OS_VERSION;
	}

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            // Any reflection failure, such as the hidden class being absent, gives null instead of
            // an exception, so callers must check for null.
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static String detectRom() {
        try {
            // Harmony OS
            if (isHarmonyOs()) {
                return "Harmony";
            }

            // 备用检测:华为/荣耀中国版特征
            String hmosFullName = getSystemProperty("hw_sc.os.fullname");
            String hwPlatformVersion = getSystemProperty("hw_sc.build.platform.version");
            // Either property is enough: a full name that contains the word in any letter case, or
            // any non-empty platform version.
            if ((hmosFullName != null && hmosFullName.toLowerCase().contains("harmony")) ||
                    (hwPlatformVersion != null && !hwPlatformVersion.isEmpty())) {
                return "Harmony";
            }

            // 如果是华为/荣耀品牌,但检测不到 HarmonyOS,可能是旧版本 EMUI,当作普通 Android
            String brand = Build.getBRAND();
            String manufacturer = Build.getMANUFACTURER();
            if ("huawei".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(manufacturer) ||
                    "honor".equalsIgnoreCase(brand)) {
                return "Android"; // 旧版 EMUI 也认为是普通 Android
            }

            return "Android";
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static boolean isHarmonyOs() {
        try {
            Class.forName("ohos.system.version.SystemVersion");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
