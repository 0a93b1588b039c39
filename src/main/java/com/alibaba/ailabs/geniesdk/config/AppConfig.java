/*
 * Holds app-level settings (app version, feature string, system version and an Android Context)
 * that ConfigManager.Builder fills, validates and then copies into the built manager through
 * clone. Its static getPackageInfo separately returns a fixed JSON description of two packages.
 * isValid requires only a non-empty appVersion.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App 参数配置
 */

public class AppConfig implements Cloneable {
    private static final String TAG = AppConfig.class.getSimpleName();
    private String appVersion;
    private String appFeatures;
    private String systemVersion;
    private Context applicationContext;

    /**
     * Builds {"appList":[...]} with two hard-coded entries, each with appName, packageName,
     * versionName and versionCode fields plus an extra key equal to its package name that maps to
     * the same version code. The first entry stores its version code as a String and the second as
     * an Integer, so the JSON shows a quoted value for one and a bare number for the other.
     */
    public static String getPackageInfo() {
        JSONObject packageObj = new JSONObject();
        JSONArray appArray = new JSONArray();
        // add app name and version code to json
        JSONObject app1 = new JSONObject();
        String versionCode1 = "20111022";
        app1.put("com.alibaba.aligenie.wear.assistant", versionCode1);
        app1.put("appName", "天猫精灵");
        app1.put("packageName", "com.alibaba.aligenie.wear.assistant");
        app1.put("versionName", "1.0.1");
        app1.put("versionCode", versionCode1);
        appArray.add(app1);
        JSONObject app2 = new JSONObject();
        Integer versionCode2 = 101344;
        app2.put("com.alibaba.ailabs.genie.musicplayer", versionCode2);
        app2.put("appName", "天猫精灵儿童手表播放器");
        app2.put("packageName", "com.alibaba.ailabs.genie.musicplayer");
        app2.put("versionName", "1.0.1.344");
        app2.put("versionCode", versionCode2);
        appArray.add(app2);

        packageObj.put("appList", appArray);
        return packageObj.toString();
    }

    @Override
    public AppConfig clone() throws CloneNotSupportedException {
        return (AppConfig) super.clone();
    }

    public String getAppFeatures() {
        return appFeatures;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * Package-private, so the builder in this package calls it. Null and "" both fail through
     * TextUtils.isEmpty, and no other field is checked.
     */
    boolean isValid() {
        if (TextUtils.isEmpty(appVersion)) {
            Log.e(TAG, "isValid: bizType is required");
            return false;
        }
        return true;
    }

    public void setAppFeatures(String appFeatures) {
        this.appFeatures = appFeatures;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

}
