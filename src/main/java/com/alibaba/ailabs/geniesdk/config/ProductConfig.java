/*
 * Carries product and business identifiers plus an account mode, all set through setters. isValid
 * requires only the two business fields, and clone copies every field.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

public class ProductConfig implements Cloneable {
    private final static String TAG = "ProductConfig";


    private String bizType;
    private String bizGroup;

    private String devSecretKey;
    private String serverProductId;

    private int accountMode;

    /**
     * Field-by-field copy. The strings are immutable and accountMode is primitive, so the copy and
     * the original change independently.
     */
    @Override
    public ProductConfig clone() throws CloneNotSupportedException {
        return (ProductConfig) super.clone();
    }

    public int getAccountMode() {
        return accountMode;
    }

    public String getBizGroup() {
        return bizGroup;
    }

    public String getBizType() {
        return bizType;
    }

    public String getDevSecretKey() {
        return devSecretKey;
    }

    public String getServerProductId() {
        return serverProductId;
    }

    /**
     * Checks bizType and then bizGroup, each of which must be non-null and non-empty.
     * devSecretKey, serverProductId and accountMode are never checked, so a zero accountMode
     * passes.
     */
    boolean isValid() {
        if (TextUtils.isEmpty(bizType)) {
            Log.e(TAG, "isValid: bizType is required");
            return false;
        }
        if (TextUtils.isEmpty(bizGroup)) {
            Log.e(TAG, "isValid: bizGroup is required");
            return false;
        }
        return true;
    }

    public void setAccountMode(int accountMode) {
        this.accountMode = accountMode;
    }

    public void setBizGroup(String bizGroup) {
        this.bizGroup = bizGroup;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setDevSecretKey(String devSecretKey) {
        this.devSecretKey = devSecretKey;
    }

    public void setServerProductId(String serverProductId) {
        this.serverProductId = serverProductId;
    }
}
