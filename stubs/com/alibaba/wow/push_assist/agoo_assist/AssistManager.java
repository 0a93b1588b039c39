// Stand-in for the push-assist module (vendor push channels beside Agoo): picks the vendor of this
// phone by Build.MANUFACTURER and calls its AssistCallback method with the keys from the app's
// manifest meta-data (ASSIST_HUAWEI_APPID, ASSIST_XIAOMI_APPID/APPKEY, ASSIST_OPPO_APPKEY/APPSECRET).
// Vendor tokens reported back are kept; no push server receives them here.
package com.alibaba.wow.push_assist.agoo_assist;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class AssistManager {
    private static final String TAG = "AssistManager";
    private static volatile String token;

    public static void register(Application application, AssistCallback callback) {
        if (application == null || callback == null) {
            return;
        }
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Log.d(TAG, "register vendor channel for " + brand);
        switch (brand) {
            case "honor":
                callback.onStart(application);
                break;
            case "huawei":
                callback.onRegistered(application, meta(application, "ASSIST_HUAWEI_APPID"));
                break;
            case "xiaomi":
            case "redmi":
                callback.onNotificationOpened(application, meta(application, "ASSIST_XIAOMI_APPID"),
                        meta(application, "ASSIST_XIAOMI_APPKEY"));
                break;
            case "oppo":
            case "oneplus":
            case "realme":
                callback.onNotificationReceived(application, meta(application, "ASSIST_OPPO_APPKEY"),
                        meta(application, "ASSIST_OPPO_APPSECRET"));
                break;
            case "vivo":
                callback.onStop(application);
                break;
            default:
                Log.d(TAG, "no vendor channel for " + brand);
                break;
        }
    }

    public static void reportToken(String vendorToken) {
        if (vendorToken == null || vendorToken.isEmpty()) {
            Log.w(TAG, "empty vendor token, not reported");
            return;
        }
        token = vendorToken;
        Log.d(TAG, "vendor token kept: " + vendorToken);
    }

    public static String getToken() {
        return token;
    }

    private static String meta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
