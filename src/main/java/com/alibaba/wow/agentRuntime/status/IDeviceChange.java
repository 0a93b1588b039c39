package com.alibaba.wow.agentRuntime.status;

/**
 * Listener that receives the DeviceInfo of a device that changed.
 */
public interface IDeviceChange {
    void onDeviceChange(DeviceInfo deviceInfo);
}
