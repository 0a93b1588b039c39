/*
 * Describes one device by its identifiers, two connection states, flags and a string-to-string
 * config map, with helpers that turn state numbers and names into each other. copy makes a
 * field-by-field duplicate, and toJson flattens the device into an org.json object, which toString
 * returns as text.
 */
package com.alibaba.wow.agentRuntime.status;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceInfo {
    public enum CONNECT_STATE {
        DISCONNECTED(0),
        CONNECTING(1),
        CONNECTED(2);

        public final int value;
        CONNECT_STATE(int value){
            this.value = value;
        }
    }
    /**
     * Indexes values() by the number, which works because each constant's value equals its
     * position: 2 gives CONNECTED. A number outside 0 to 2 throws, and the exception is rethrown
     * wrapped in a RuntimeException.
     */
    public String getNameByState(int value) {
        try {
            return CONNECT_STATE.values()[value].name();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Upper-cases the name before the lookup, so "connected" gives 2; an unknown name is logged
     * and gives -1.
     */
    public int getStateByName(String name) {
        try {
            return CONNECT_STATE.valueOf(name.toUpperCase()).value;
        } catch (IllegalArgumentException e) {
            LogUtils.d("AgentRunTime_", "No matching enum constant for: " + name);
            return -1;
        }
    }

    public String UUID;
    public String btMac;
    public String btName;
    /**
     * Holds a CONNECT_STATE value, not a name; ar1State uses the same numbers.
     */
    public int state;
    public int ar1State;
    public String deviceName;
    public boolean isDelete;
    public boolean isNew;
    public HashMap<String, String> appConfig;
    public boolean isOnLine;

    public DeviceInfo() {
        isDelete = false;
        isNew = false;
        state = CONNECT_STATE.DISCONNECTED.value;
        appConfig = new HashMap<>();
        ar1State = CONNECT_STATE.DISCONNECTED.value;
        isOnLine = false;
    }

    public DeviceInfo copy() {
        DeviceInfo info = new DeviceInfo();
        info.UUID = this.UUID;
        info.btMac = this.btMac;
        info.btName = this.btName;
        info.state = this.state;
        info.ar1State = this.ar1State;
        info.deviceName = this.deviceName;
        info.isDelete = this.isDelete;
        info.isNew = this.isNew;
        // The same map object is shared, so a change to appConfig through the copy also shows in
        // the original.
        info.appConfig = this.appConfig;
        info.isOnLine = isOnLine;
        return info;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("UUID", UUID);
            object.put("btMac", btMac);
            object.put("btName", btName);
            object.put("state", state);
            object.put("ar1State", ar1State);
            object.put("deviceName", deviceName);
            object.put("isDelete", isDelete);
            object.put("isNew", isNew);
            object.put("isOnLine", isOnLine);

            JSONObject appConfigObject = new JSONObject(appConfig);
            // Each config value is parsed as JSON object text; if one fails, the catch below logs
            // it and the object is returned with only the fields put so far.
            for (String key : appConfig.keySet()) {
                appConfigObject.put(key, new JSONObject(appConfig.get(key)));
            }
            object.put("appConfig", appConfigObject);
        } catch (Throwable e) {
            LogUtils.e("DeviceInfo", "deviceInfoToJSONObject: " + e.getMessage());
        }
        return object;
    }

    @NonNull
    @Override
    public String toString() {
        return toJson().toString();
    }
}
