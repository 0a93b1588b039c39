/*
 * Reads the host app's version name, version code and debuggable flag once, when createInstance
 * first builds the single instance from the application context. It also keeps a map of string
 * properties that any thread may set and read. getInstance only returns that instance, so
 * createInstance must run first. Later createInstance calls return the first instance and ignore
 * their context.
 */
package com.alipay.zoloz.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

/** Facts of the host app (version, debuggable) and SDK properties; created once with createInstance. */
public class AppInfo {
    private static volatile AppInfo sInstance;
    private final String versionName;
    private final String versionCode;
    private final boolean debuggable;
    private final ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

    private AppInfo(Context context) {
        String name = "";
        String code = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName == null ? "" : info.versionName;
            // API 28 and later use getLongVersionCode, which includes the major version bits.
            // Older releases only have the int versionCode. Either value becomes a decimal string.
            code = Build.VERSION.SDK_INT >= 28
                    ? String.valueOf(info.getLongVersionCode())
                    : String.valueOf(info.versionCode);
        } catch (Exception ignored) {
            // no package info: empty version
        }
        // If the package lookup failed, the name stays "" and the code stays "0".
        versionName = name;
        versionCode = code;
        ApplicationInfo ai = context.getApplicationInfo();
        debuggable = ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized AppInfo createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** Throws IllegalStateException until createInstance was called. */
    public static AppInfo getInstance() {
        AppInfo a = sInstance;
        if (a == null) {
            throw new IllegalStateException("AppInfo not created");
        }
        return a;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setProperty(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key instead of
        // storing it. A null key still throws.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public String getProperty(String key) {
        return properties.get(key);
    }
}
