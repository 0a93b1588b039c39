package com.alibaba.ailabs.iot.aisbase.plugin.ota;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

import datasource.implemention.data.DeviceInfoModel;

/**
 * Firmware upgrade (OTA) plugin of a transmission layer, with the listeners of a download and of
 * an upgrade.
 */
public interface IOTAPlugin extends IPlugin {

    /** Stages of an upgrade, in order. */
    enum OTAState {
        IDLE,
        PREPARE,
        DOWNLOADING,
        TRANSFERRING,
        VERIFYING,
        REBOOTING,
        FINISHED,
        FAILED
    }

    /** Progress and outcome of an upgrade. */
    interface IOTAActionListener {
        void onProgress(int current, int total);

        void onStateChanged(OTAState state);

        void onFailed(int errorCode, String errorMessage);

        void onSuccess(String result);
    }

    /** Progress and outcome of a firmware download. */
    interface IFirmwareDownloadListener {
        void onProgress(int percent);

        void onSuccess(String filePath);

        void onFailed(int errorCode, String errorMessage);
    }

    /** Downloads the firmware described by the device info to the given path or feature folder. */
    void downloadFirmware(Context context, DeviceInfoModel deviceInfo, String filePath, IFirmwareDownloadListener listener);
}
