/*
 * Answers device queries for other modules, registered under the ARouter path
 * "/service/device_service". Each method fetches a fresh DeviceInfo from RuntimeAPI.getDeviceInfo
 * and returns a field of it, a DeviceStatus copy or its JSON form. Nothing is cached between
 * calls, so every answer reflects the runtime's state at the moment of the call.
 */
package com.alibaba.wow.agentRuntime.plugin.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.commonservice.device.DeviceStatus;

import org.json.JSONObject;

/**
 * 当前设备信息查询
 */
@Route(path = "/service/device_service")
public class DeviceServiceImpl implements DeviceService {

    @Override
    public String getCurrentDeviceUuid() {
        DeviceInfo deviceInfo = RuntimeAPI.getDeviceInfo();
        return deviceInfo.UUID;
    }

    @Nullable
    @Override
    public String getCurrentDeviceName() {
        DeviceInfo deviceInfo = RuntimeAPI.getDeviceInfo();
        return deviceInfo.deviceName;
    }

    @NonNull
    @Override
    public DeviceStatus getCurrentDeviceStatus() {
        DeviceInfo deviceInfo = RuntimeAPI.getDeviceInfo();
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setUuid(deviceInfo.UUID);
        deviceStatus.setStatusCode(deviceInfo.state);
        deviceStatus.setBtMac(deviceInfo.btMac);
        deviceStatus.setBtName(deviceInfo.btName);
        deviceStatus.setAr1State(deviceInfo.ar1State);
        deviceStatus.setDelete(deviceInfo.isDelete);
        deviceStatus.setNew(deviceInfo.isNew);
        return deviceStatus;
    }

    /**
     * The device counts as connected only when the raw state equals the value of
     * CONNECT_STATE.CONNECTED; every other state code yields false.
     */
    @Override
    public boolean isDeviceConnected() {
        DeviceInfo deviceInfo = RuntimeAPI.getDeviceInfo();
        return deviceInfo.state == DeviceInfo.CONNECT_STATE.CONNECTED.value;
    }

    @NonNull
    @Override
    public JSONObject getCurrentDeviceInfoObject() {
        DeviceInfo deviceInfo = RuntimeAPI.getDeviceInfo();
        return deviceInfo.toJson();
    }

    /**
     * Nothing to prepare, because every query reads RuntimeAPI directly.
     */
    @Override
    public void init(Context context) {
    }
}
