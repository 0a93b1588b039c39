/*
 * Reads the app version name and the OS release once, in the constructor. App features start null,
 * and every value can be overwritten through the setters.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

/**
 * 当前语音助手依赖的APP信息
 */
public class AppProvider {


    private Context mAppContext;

    /**
     * app版本号
     */
    private String mAppVersion;

    /**
     * 系统版本
     */
    private String mSystemVersion;

    /**
     * app支持的特性
     */
    private String mAppFeatures;


    public AppProvider(Context context) {
        // The parameter is swapped for the application context, so the stored context is not an
        // Activity's.
        context = context.getApplicationContext();
        // If the package lookup throws, the trace is printed and mAppVersion stays null.
        try {
            mAppVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSystemVersion = Build.VERSION.getRELEASE();

        mAppContext = context;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public String getAppFeatures() {
        return mAppFeatures;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    /**
     * Despite its name, this only overwrites the release string read in the constructor.
     */
    public void semSystemVersion(String version) {
        mSystemVersion = version;
    }

    public void setAppContext(Context mAppContext) {
        this.mAppContext = mAppContext;
    }

    public void setAppFeatures(String mAppFeatures) {
        this.mAppFeatures = mAppFeatures;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }



}
