package com.alipay.api.callback;

import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;

import java.util.Map;

/** What the glass SDK asks of its host: events, speech, recording, the device link and the radio. */
public interface GlassSDKCallback {
    void onEvent(String eventType, String data, Map<String, Object> extInfo);

    void onErrorEvent(String errorType, String errorMsg);

    String onStartPlayback(String data);

    String onStartPlayback(String data, Map<String, Object> extInfo);

    void onStartRecording(String callbackId);

    void onStopRecording();

    void onViIntentResult(String ttsAssistText, String resultJson, Map<String, Object> extInfo);

    boolean onWearDetection();

    DeviceResponseData sendDeviceLink(DeviceRequireData requireData);

    int sendDeviceLinkAsync(String data);

    /** Raw bytes to the device; -1 when the host has no raw channel. */
    default int sendRawData(byte[] rawData) {
        return -1;
    }

    default String getBindFromV1() {
        return null;
    }

    default void playUltraSound(byte[] data, int bit, int sample, int channel) {
    }

    default void interruptUltraSound() {
    }

    /** False when the host can't advertise over BLE. */
    default boolean startBluetoothAdvertising(boolean showTxPowerLevel, int manufacturedId, byte[] manufacturedData,
                                              boolean showDeviceName, String manufacturedServiceDataHex) {
        return false;
    }

    default boolean stopBluetoothAdvertising() {
        return false;
    }

    /** False when the host can't scan over BLE. */
    default boolean startBluetoothScan(String manufacturId, byte[] manufacturedData, byte[] dataMask) {
        return false;
    }

    default boolean stopBluetoothScan() {
        return false;
    }
}
