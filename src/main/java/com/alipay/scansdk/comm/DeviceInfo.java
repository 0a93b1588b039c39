package com.alipay.scansdk.comm;

import android.text.TextUtils;

import java.util.UUID;

/** Ids of this install sent with SDK requests: random ids kept in the SDK settings; no OAID is read. */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private synchronized String idOf(String key) {
        String id = SDKSettingsConfig.get(key);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SDKSettingsConfig.save(key, id);
        }
        return id;
    }

    public String getClientId() {
        return idOf("client_id");
    }

    public String getUTDID() {
        return idOf("utdid");
    }

    public String getOAID() {
        return "";
    }
}
