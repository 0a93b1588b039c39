/*
 * Receives calls from the remote service through the AIDL-generated stub and forwards each one to
 * the host callback given at construction. The callback may be null. In that case the void calls
 * do nothing, and the calls that return a value give the remote caller a fixed default: false, -1,
 * 0 or null, depending on the method.
 */
package com.alipay.glass;

import android.content.Context;

import com.alipay.android.glassapi.IGlassSDKCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.api.log.Log;

import java.util.Map;

/**
 * The binder the Glass2Pay service calls back on: each call is handed to the host's
 * GlassSDKCallback. Runs on this process's binder threads.
 */
class GlassSDKCallbackStub extends IGlassSDKCallback.Stub {

    private static final String TAG = "GlassSDKCallbackStub";
    private final Context mContext;
    /**
     * The callback is fixed at construction and may be null, so every method checks it before
     * forwarding.
     */
    private final GlassSDKCallback mCallback;

    GlassSDKCallbackStub(Context context, GlassSDKCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void interruptUltraSound() {
        if (mCallback != null) {
            mCallback.interruptUltraSound();
        }
    }

    @Override
    public boolean startBluetoothAdvertising(boolean gsmSupported, int code, byte[] data, boolean dataMatchable, String index) {
        // The && short-circuits, so with no callback the service gets false and nothing is called.
        return mCallback != null && mCallback.startBluetoothAdvertising(gsmSupported, code, data, dataMatchable, index);
    }

    @Override
    public boolean startBluetoothScan(String serviceUuid, byte[] serviceData, byte[] mask) {
        return mCallback != null && mCallback.startBluetoothScan(serviceUuid, serviceData, mask);
    }

    @Override
    public boolean stopBluetoothScan() {
        return mCallback != null && mCallback.stopBluetoothScan();
    }

    @Override
    public boolean stopBluetoothAdvertising() {
        return mCallback != null && mCallback.stopBluetoothAdvertising();
    }

    @Override
    public int sendRawData(byte[] rawDatas) {
        // With no callback the service gets -1, whereas sendDeviceLinkAsync gives 0 in the same
        // case.
        return mCallback != null ? mCallback.sendRawData(rawDatas) : -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(String eventName, String errorMessage, Map extInfo) {
        // The event name is logged even when there is no callback to receive it.
        Log.d(TAG, "onEvent " + eventName);
        if (mCallback != null) {
            mCallback.onEvent(eventName, errorMessage, extInfo);
        }
    }

    @Override
    public void onErrorEvent(String eventName, String errorMessage) {
        Log.d(TAG, "onErrorEvent " + eventName);
        if (mCallback != null) {
            mCallback.onErrorEvent(eventName, errorMessage);
        }
    }

    @Override
    public void playUltraSound(byte[] data, int dataFormat, int sampleRate, int channel) {
        if (mCallback != null) {
            mCallback.playUltraSound(data, dataFormat, sampleRate, channel);
        }
    }

    @Override
    public void onStopRecording() {
        if (mCallback != null) {
            mCallback.onStopRecording();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViIntentResult(String intent, String intentData, Map extInfo) {
        if (mCallback != null) {
            mCallback.onViIntentResult(intent, intentData, extInfo);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public String onStartPlayback(String ttsData, Map extInfo) {
        // With no callback the service gets null instead of a playback result.
        return mCallback != null ? mCallback.onStartPlayback(ttsData, extInfo) : null;
    }

    @Override
    public void onStartRecording(String type) {
        if (mCallback != null) {
            mCallback.onStartRecording(type);
        }
    }

    @Override
    public int sendDeviceLinkAsync(String uploadContent) {
        // With no callback this gives 0, not the -1 that sendRawData gives.
        return mCallback != null ? mCallback.sendDeviceLinkAsync(uploadContent) : 0;
    }

    @Override
    public boolean onWearDetection() {
        return mCallback != null && mCallback.onWearDetection();
    }

    @Override
    public String getBindFromV1() {
        // With no callback the service gets null.
        return mCallback != null ? mCallback.getBindFromV1() : null;
    }
}
