/*
 * Static holder of device attributes for log records. initialize must run first to fill the cached
 * resolution and, when READ_PHONE_STATE is granted, the IMEI and IMSI; until then, or without that
 * permission, their getters return null. Model, OS version and vendor are read from Build on every
 * call, and any Throwable from those reads is rethrown unchecked through sneakyThrow. Language
 * comes from the default Locale at call time.
 */
package com.pelrilia.glasses.framework.inside.log.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.Locale;

public class DeviceUtil {
    /**
     * These three fields are set only by initialize and stay null if it is never called or the
     * matching step fails or is skipped.
     */
    private static String mImei = null;
    private static String mImsi = null;
    private static String mResolution = null;

    public static String getImei() {
        return mImei;
    }

    public static String getImsi() {
        return mImsi;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        try {
            return Build.getMODEL();
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword lets the compiler see the method end
            // here, and the original throwable reaches the caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.getRELEASE();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getResolution() {
        return mResolution;
    }

    public static String getVendor() {
        try {
            return Build.getMANUFACTURER();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String isRoot() {
        return "0";
    }

    /**
     * Display metrics are read before telephony, so a telephony failure cannot stop mResolution
     * from being set; Errors that escape a step are discarded here without logging.
     */
    public static void initialize(Context context) {
        try {
            initializeDisplayMetrics(context);
            initializeTelephone(context);
        } catch (Throwable e) {

        }
    }

    private static void initializeDisplayMetrics(Context context) {
        try {
            DisplayMetrics dm = context.getResources()
                    .getDisplayMetrics();
            Integer width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(dm);
            Integer height = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(dm);
            Integer dpi = dm.densityDpi;
            // Stored as width|height|dpi, for example a 1080 by 1920 screen at 480 dpi gives
            // "1080|1920|480".
            mResolution = width + "|" + height + "|" + dpi;
        } catch (Throwable t) {
            android.util.Log.e("inside", "", t);
        }
    }

    private static void initializeTelephone(Context context) throws Throwable {
        try {
            // The permission is checked at runtime; without it no telephony call is made and mImei
            // and mImsi keep their previous values.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                mImei = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(tm);
                mImsi = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(tm);
            }
        } catch (Exception t) {
            // Only Exceptions are logged here; an Error propagates to initialize, which swallows
            // it.
            android.util.Log.e("inside", "", t);
        }
    }

    /**
     * Rethrows the given throwable without declaring it as a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as is, while callers
        // infer T as RuntimeException and need no throws clause for checked types.
        throw (T) thrown;
    }
}
