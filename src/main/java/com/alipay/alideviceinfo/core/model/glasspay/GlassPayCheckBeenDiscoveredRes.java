package com.alipay.alideviceinfo.core.model.glasspay;

import com.alibaba.fastjson.JSON;
import com.alipay.InnerBleApi.ble.BleData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Answer of the device discovery check. */
public class GlassPayCheckBeenDiscoveredRes {
    public boolean success;
    public String resultCode;
    public ArrayList<BleData> bleDataList;

    /** Parses the gateway's JSON answer bytes (UTF-8); null for no or unreadable bytes. */
    public static GlassPayCheckBeenDiscoveredRes parseResByte(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), GlassPayCheckBeenDiscoveredRes.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
