/*
 * Resolves a device identifier by trying three sources in turn: the "ro.serialno" system property,
 * the platform serial number when phone-state permission is granted, and the secure "android_id"
 * setting. getSystemProperty reads hidden system properties through reflection. It returns the
 * caller's default on any failure, so getDeviceSn sees an empty string rather than an exception
 * and moves on to the next source.
 */
package com.pelrilia.glasses.network.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.pelrilia.glasses.framework.log.Logger;

import java.lang.reflect.Method;

public class AndroidCameraUtil {
    private static final String TAG = "AndroidCameraUtil";

    @SuppressLint({"MissingPermission"})
    public static String getDeviceSn(Context context) {
        // The empty default makes a missing property and a reflection failure look the same, and
        // both lead into the fallback chain below.
        String systemProperty = getSystemProperty("ro.serialno", "");
        try {
            if (TextUtils.isEmpty(systemProperty)) {
                try {
                    // The serial-number call needs READ_PHONE_STATE. Without that permission this
                    // step is skipped and the android_id lookup runs instead.
                    if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        systemProperty = Build.getSerial();
                    }
                } catch (Throwable th) {
                    // Failures from the serial call are logged and otherwise ignored, so control
                    // still reaches the android_id step.
                    Log.w(TAG, th);
                }
                if (TextUtils.isEmpty(systemProperty)) {
                    // Last resort; if this setting is also absent the method returns whatever this
                    // call gives back, possibly null.
                    systemProperty = Settings.Secure.getString(context.getContentResolver(), "android_id");
                }
            }
            if (!TextUtils.isEmpty(systemProperty)) {
                "unknown".equalsIgnoreCase(systemProperty);
            }
            return systemProperty;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is not part of the public SDK, so it is looked up by name. The
            // class is passed as the receiver, which a static method ignores.
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getMethod("get", String.class, String.class);
            method.setAccessible(true);
            return (String) method.invoke(spClazz, key, defaultValue);
        } catch (Throwable th) {
            Logger.warn(TAG, "getSystemProperty(" + key + ") encounter exception:" + th);
            // Any failure, including the class not being found, yields the default; for example
            // ("ro.serialno", "") returns "".
            return defaultValue;
        }
    }
}
