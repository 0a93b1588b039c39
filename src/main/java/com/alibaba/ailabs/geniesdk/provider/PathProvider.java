/*
 * Works out the SDK's paths once, in the constructor, from the application context. It creates a
 * genie folder under the cache directory, puts the config and CA file paths inside that folder,
 * and picks a native library directory. The getters return these values.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 路径相关的provider
 */
public class PathProvider {

    /**
     * 缓存目录
     */
    protected String mCacheDir;

    /**
     * 文件目录
     */
    protected String mFileDir;

    /**
     * lib目录
     */
    protected String mLibDir;


    /**
     * Config的目录
     */
    protected String mConfigPath;

    /**
     * capem文件目录
     **/
    protected String mCaPath;



    public PathProvider(Context context) {

        Context appContext = context.getApplicationContext();
        String cacheDirPath = appContext.getCacheDir() + "/genie";
        try {
            File cacheFile = new File(cacheDirPath);
            if (!cacheFile.exists()) {
                // mkdir reports failure by returning false, not by throwing, so the folder may be
                // missing with nothing logged. It creates one level only, which works because the
                // cache root already exists.
                cacheFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the cache root, not the genie subfolder used for the config and CA paths.
        mCacheDir = appContext.getCacheDir().getAbsolutePath();
        mFileDir = appContext.getFilesDir().getAbsolutePath();
        // This is the default path: package "com.example.app" gives
        // "/data/data/com.example.app/lib".
        mLibDir = "/data/data/" + appContext.getPackageName() + "/lib";
        // use the arm64 lib dir when the device supports arm64-v8a and that dir exists
        for (String arch : Build.SUPPORTED_64_BIT_ABIS) {
            if (arch.equals("arm64-v8a")) {
                // Swaps "base.apk" in the code path, so ".../base.apk" becomes ".../lib/arm64/".
                // The loop stops at the first arm64-v8a entry even when that folder is missing,
                // and the default path is then kept.
                String arm64LibDir = appContext.getPackageCodePath().replace("base.apk", "lib/arm64/");
                File arm64Dir = new File(arm64LibDir);
                if (arm64Dir.exists()) {
                    mLibDir = arm64LibDir;
                }
                break;
            }
        }

        mConfigPath = cacheDirPath + "/config.json";
        mCaPath = cacheDirPath + "/" + "libcapem.so";

    }


    public String getCaPath() {
        return mCaPath;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    public String getConfigPath() {
        return mConfigPath;
    }

    public String getFileDir() {
        return mFileDir;
    }

    public String getLibDir() {
        return mLibDir;
    }
}
