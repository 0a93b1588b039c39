/*
 * Provider for querying the current device: a connection flag, a name and UUID that may be null,
 * and a status object and JSON info object that are both annotated as never null.
 */
package com.alibaba.wow.commonservice.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

/**
 * 设备服务接口
 */
public interface DeviceService extends IProvider {

    /**
     * 获取当前设备的连接状态
     */
    boolean isDeviceConnected();

    /**
     * 返回当前设备名
     */
    @Nullable
    String getCurrentDeviceName();


    /**
     * 返回当前设备 UUID
     */
    @Nullable
    String getCurrentDeviceUuid();

    /**
     * 返回当前设备状态
     */
    @NonNull
    DeviceStatus getCurrentDeviceStatus();

    @NonNull
    JSONObject getCurrentDeviceInfoObject();

}
