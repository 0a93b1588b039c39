/*
 * Wraps an OTA action listener: every callback is forwarded to the wrapped listener when one is
 * set, and failure and success also record an "ota" event through UTLogUtils from the device
 * wrapper and a result. Forwarding runs before logging, so an exception from the listener skips
 * the event.
 */
package com.alibaba.ailabs.iot.aisbase;

import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public class OTAUTLogDecorator implements IOTAPlugin.IOTAActionListener {
    public IOTAPlugin.IOTAActionListener listener;
    public BluetoothDeviceWrapper deviceWrapper;
    public OTAUTLogDecorator(IOTAPlugin.IOTAActionListener listener,BluetoothDeviceWrapper deviceWrapper) {
        this.listener = listener;
        this.deviceWrapper = deviceWrapper;
    }

    @Override
    public void onProgress(int percent, int retryCount) {
        if (listener != null) {
            listener.onProgress(percent, retryCount);
        }
    }

    @Override
    public void onStateChanged(IOTAPlugin.OTAState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Logs only when deviceWrapper is set; the result carries the error code and message.
     */
    @Override
    public void onFailed(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage);
        }
        if (deviceWrapper != null) {
            UTLogUtils.logEvent("ota", UTLogUtils.buildDeviceInfo(deviceWrapper), UTLogUtils.buildResult("error", 0, errorCode, errorMessage));
        }
    }

    /**
     * Unlike onFailed, this logs whether or not deviceWrapper is set, with zero codes and an empty
     * message.
     */
    @Override
    public void onSuccess(String devinceName) {
        if (listener != null) {
            listener.onSuccess(devinceName);
        }
        UTLogUtils.logEvent("ota", UTLogUtils.buildDeviceInfo(deviceWrapper), UTLogUtils.buildResult("success", 0,0, ""));
    }
}
