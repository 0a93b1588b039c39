/*
 * Builds small ordered maps that describe a device and an action or result. commitEvent wraps them
 * with the event name and writes everything as one info-level JSON line through LogUtils. logEvent
 * and reportEvent only delegate to commitEvent, so neither sends anything beyond that log line.
 */
package com.alibaba.ailabs.iot.aisbase;

import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracking events of the BLE SDK (connection, OTA): an event name with device info and action or
 * result info, written as one JSON log line under the tag "GMA.UT".
 */
public class UTLogUtils {
    private static final String TAG = "GMA.UT";

    public static Map<String, Object> buildDeviceInfo(BluetoothDeviceWrapper device) {
        // A LinkedHashMap keeps insertion order, so the keys print in a fixed order. A null device
        // gives an empty map rather than null.
        Map<String, Object> info = new LinkedHashMap<>();
        if (device != null) {
            info.put("address", device.getAddress());
        }
        return info;
    }

    public static Map<String, Object> buildActionInfo(String action, TransmissionLayer layer, int code, String desc) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("action", action);
        // Only the layer's name() is logged, and a null layer is stored as a null value.
        info.put("layer", layer == null ? null : layer.name());
        info.put("code", code);
        info.put("desc", desc);
        return info;
    }

    public static Map<String, Object> buildResult(String result, int stage, int code, String message) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("result", result);
        info.put("stage", stage);
        info.put("code", code);
        info.put("message", message);
        return info;
    }

    public static void commitEvent(String event, Map<String, Object> deviceInfo, Map<String, Object> info) {
        // Example: commitEvent("connect", device, info) logs
        // {"event":"connect","device":{...},"info":{...}}, with the keys in this order.
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("event", event);
        all.put("device", deviceInfo);
        all.put("info", info);
        LogUtils.i(TAG, JSON.toJSONString(all));
    }

    public static void logEvent(String event, Map<String, Object> deviceInfo, Map<String, Object> result) {
        commitEvent(event, deviceInfo, result);
    }

    public static void reportEvent(String event, Map<String, Object> deviceInfo, Map<String, Object> result) {
        commitEvent(event, deviceInfo, result);
    }
}
