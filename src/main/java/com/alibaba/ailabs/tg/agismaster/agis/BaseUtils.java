/*
 * Static helpers that read app and device identity and reach Android's hidden SystemProperties and
 * a CloudUUID class through reflection, so no compile-time dependency on them is needed. The
 * version name and device ID are cached in static fields after a successful lookup and returned
 * directly on later calls. Each lookup catches exceptions and falls back to null or a placeholder
 * string instead of throwing.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.reflect.Method;

public class BaseUtils {


    /**
     * Set only after a lookup returns a real ID; it stays null after a failure or a "false"
     * result, so every later call retries the reflective lookup.
     */
    private static String mDeviceID;
    private static String mVersionName;

    public static String getAppVersionName(Context pContext) {
        // The lookup repeats while the cache is null or empty, so a failed package-manager query
        // is retried next time; a null Context throws inside the try and leaves the result null.
        if (TextUtils.isEmpty(mVersionName)) {
            try {
                mVersionName = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
                LogUtils.e("get app versionName error: " + e.toString());
            }
            LogUtils.v("versionName: " + mVersionName);
        }
        return mVersionName;
    }


    public static String getDeviceID() {
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }

        try {
            Class<?> clazz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");

            Method getCloudUUID = clazz.getMethod("getCloudUUID");

            String imei = (String) getCloudUUID.invoke(null);

            // A "false" result in any case counts as no ID: the placeholder is returned but not
            // cached, so the next call tries again.
            if ("false".equalsIgnoreCase(imei)) {
                return "unknow_tv_imei";
            }
            mDeviceID = imei;
            return mDeviceID;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow_tv_imei";
        }
    }

    /**
     * 获取电视的名称
     */
    public static String getDeviceName() {

        String deviceName = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Class<?>[] typeArgs = {String.class, String.class};

            Method get = clazz.getMethod("get", typeArgs);
            // The second argument is the default the getter returns when the key is unset; the
            // sentinel lets that case map to null.
            Object[] valueArgs = {"ro.yunos.product.board", "falsenull"};

            String name = (String) get.invoke(null, valueArgs);
            if ("falsenull".equals(name)) {
                return null;
            }
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceName;
    }

    public static String getSystemProperties(String pStr) {
        return "";
    }

    public static String setSystemProperties(String pKey, String pValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Class<?>[] typeArgs = {String.class, String.class};

            Method get = clazz.getMethod("set", typeArgs);

            return (String) get.invoke(null, pKey, pValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static String getHost() {
        if (WowApp.getEnvMode() == IAppInfo.EnvMode.WAIC) return "g6-aicloud.alibaba.com";
        else return "";
    }

}
