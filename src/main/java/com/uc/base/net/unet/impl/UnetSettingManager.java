/*
 * Process-wide singleton for unet settings: a release or test environment, main-process and host
 * flags, a TCP socket pool config, and five named setting values. Each value is built by newValue
 * with its key, a provider that reads the current environment, and a handler that records each
 * applied result in a shared concurrent map. update() asks every value to resolve again, and
 * getAppliedValue then reads the last applied result by key. The scalar settings are volatile, so
 * a setter on one thread is seen by readers on others.
 */
package com.uc.base.net.unet.impl;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the unet settings: process role, environment, host flavour and the named values that are
 * resolved and applied once the engine is initialised.
 */
public class UnetSettingManager {

    private static final UnetSettingManager INSTANCE = new UnetSettingManager();

    /**
     * Starts as RELEASE, and setEnvType ignores null, so getEnvType and every value's environment
     * provider always get a non-null type.
     */
    private volatile UnetSettingValue.EnvType mEnvType = UnetSettingValue.EnvType.RELEASE;
    private volatile boolean mMainProcess = true;
    private volatile boolean mQuarkHost;
    private volatile JSONObject mTcpSocketPoolConfig;
    /** Values handed to the engine, by key. */
    private final Map<String, Object> mApplied = new ConcurrentHashMap<>();
    private final Values mValues = new Values();
    private final CmsValues mCmsValues = new CmsValues();

    public class Values {
        public final UnetSettingValue<String> UBIUtdId = newValue("ubi_utdid");
        public final UnetSettingValue<String> UserAgent = newValue("user_agent");
        public final UnetSettingValue<String> AcceptLanguage = newValue("accept_language");
    }

    public class CmsValues {
        public final UnetSettingValue<Boolean> UCDC_ENABLE = newValue("ucdc_enable");
        public final UnetSettingValue<Boolean> UPAAS_ENABLE = newValue("upaas_enable");
    }

    /**
     * The environment provider is a method reference, so each resolution reads mEnvType at that
     * moment, not at construction. ConcurrentHashMap rejects null, so the handler must not be
     * handed a null value.
     */
    private <T> UnetSettingValue<T> newValue(String key) {
        return new UnetSettingValue<T>()
                .setKey(key)
                .setEnvProvider(this::getEnvType)
                .setHandler(value -> mApplied.put(key, value));
    }

    public static UnetSettingManager getInstance() {
        return INSTANCE;
    }

    public Values getValues() {
        return mValues;
    }

    public CmsValues getCmsValues() {
        return mCmsValues;
    }

    /** Resolves every value again and applies those that changed. */
    public void update() {
        // This list must name every field of Values and CmsValues, because a value added there but
        // not here is never re-resolved.
        mValues.UBIUtdId.update();
        mValues.UserAgent.update();
        mValues.AcceptLanguage.update();
        mCmsValues.UCDC_ENABLE.update();
        mCmsValues.UPAAS_ENABLE.update();
    }

    public Object getAppliedValue(String key) {
        return mApplied.get(key);
    }

    public UnetSettingValue.EnvType getEnvType() {
        return mEnvType;
    }

    public void setEnvType(UnetSettingValue.EnvType envType) {
        if (envType != null) {
            mEnvType = envType;
        }
    }

    public boolean isMainProcess() {
        return mMainProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        mMainProcess = mainProcess;
    }

    public boolean isQuarkHost() {
        return mQuarkHost;
    }

    public void setQuarkHost(boolean quarkHost) {
        mQuarkHost = quarkHost;
    }

    public JSONObject getTcpSocketPoolConfig() {
        return mTcpSocketPoolConfig;
    }

    public void setTcpSocketPoolConfig(JSONObject config) {
        mTcpSocketPoolConfig = config;
    }
}
