/*
 * Holds the file-system paths the configuration needs, set through setters and read back through
 * getters. isValid checks the required entries in a fixed order and stops at the first one that is
 * missing, and clone gives a field-by-field copy.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

/**
 * 路径配置类，用于设置一系列路径
 */
public class PathConfig implements Cloneable {
    private static final String TAG = "PathConfig";

    private String configPath;
    private String libDir;
    /**
     * 缓存目录
     */
    private String cacheDir;
    private String fileDir;
    private String caPath;

    /**
     * Copies every field. All fields are immutable strings, so setters called on the copy never
     * change the original. Cloneable is implemented, so the declared exception is not thrown here.
     */
    @Override
    public PathConfig clone() throws CloneNotSupportedException {
        return (PathConfig) super.clone();
    }

    public String getCaPath() {
        return caPath;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getLibDir() {
        return libDir;
    }

    /**
     * Requires configPath, cacheDir, fileDir and libDir to be non-null and non-empty, checked in
     * that order; caPath is optional. Only the first missing entry is logged: with cacheDir and
     * libDir both unset, only cacheDir is reported.
     */
    boolean isValid() {
        if (TextUtils.isEmpty(configPath)) {
            Log.e(TAG, "isValid: configPath is required");
            return false;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            Log.e(TAG, "isValid: cacheDir is required");
            return false;
        }
        if (TextUtils.isEmpty(fileDir)) {
            Log.e(TAG, "isValid: fileDir is required");
            return false;
        }
        if (TextUtils.isEmpty(libDir)) {
            Log.e(TAG, "isValid: libDir is required");
            return false;
        }
        return true;
    }

    public void setCaPath(String caPath) {
        this.caPath = caPath;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setLibDir(String libDir) {
        this.libDir = libDir;
    }
}
