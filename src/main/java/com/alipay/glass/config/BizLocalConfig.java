package com.alipay.glass.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local switches of the pay SDK, set by the host through initSDK's extInfo or setConfig (keys
 * useAndroidBle, useBlePay, useMultiCode, closeBleScan, enableSaveBleImage, forceOneCent,
 * glassDemoApp, saveDenoiseAudio, useEncryptGlassAndPhone, skipVoiceIdentityV2).
 */
public class BizLocalConfig {
    private static final BizLocalConfig INSTANCE = new BizLocalConfig();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static BizLocalConfig getInstance() {
        return INSTANCE;
    }

    public void parse(Map<String, Object> extInfo) {
        if (extInfo == null) {
            return;
        }
        for (Map.Entry<String, Object> e : extInfo.entrySet()) {
            setConfig(e.getKey(), e.getValue());
        }
    }

    public void setConfig(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private boolean bool(String key, boolean def) {
        Object v = values.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public boolean getUseAndroidBle() {
        return bool("useAndroidBle", false);
    }

    public boolean getUseBlePay() {
        return bool("useBlePay", false);
    }

    public boolean getUseMultiCode() {
        return bool("useMultiCode", false);
    }

    public boolean isCloseBleScan() {
        return bool("closeBleScan", false);
    }

    public boolean isEnableSaveBleImage() {
        return bool("enableSaveBleImage", false);
    }

    public boolean isForceOneCent() {
        return bool("forceOneCent", false);
    }

    public boolean isGlassDemoApp() {
        return bool("glassDemoApp", false);
    }

    /** Only a debuggable app saves the denoised audio, and only when the switch is on. */
    public boolean isSaveDenoiseAudio(android.content.Context context) {
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable && bool("saveDenoiseAudio", false);
    }

    public boolean isUseEncryptGlassAndPhone() {
        return bool("useEncryptGlassAndPhone", true);
    }

    public void setUseEncryptGlassAndPhone(boolean use) {
        values.put("useEncryptGlassAndPhone", use);
    }

    /** Comma separated steps where voice identity is skipped (e.g. "bindSkipVoice"); empty by default. */
    public String getSkipVoiceIdentityV2() {
        Object v = values.get("skipVoiceIdentityV2");
        return v == null ? "" : String.valueOf(v);
    }
}
