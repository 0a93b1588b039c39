/*
 * Forwards each SDK callback to the host's callback inside a try that catches Throwable, so Errors
 * are swallowed as well as exceptions. A failure is logged through fail with the method name. Void
 * methods then simply return. Methods with a result return a fixed default instead: null for
 * String and DeviceResponseData, false for boolean, and -1 for int. The SDK therefore always gets
 * an answer, and must treat these defaults as possible results.
 */
package com.alipay.glass;

import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;

import java.util.Map;

/**
 * Hands every call of the glass SDK on to the host's (ISV's) callback, so that an exception thrown
 * by host code is logged and does not break the SDK's own flow.
 */
public class GlassV2SDKCallbackWrapper implements GlassSDKCallback {
    private static final String TAG = "GlassV2SDKCallbackWrapper";
    /**
     * This is not null-checked. If it is null, each call throws NullPointerException inside its
     * try, which is caught and logged, and the default is returned.
     */
    private final GlassSDKCallback isvCallback;

    public GlassV2SDKCallbackWrapper(GlassSDKCallback isvCallback) {
        this.isvCallback = isvCallback;
    }

    private void fail(String method, Throwable t) {
        // Only the throwable's toString is logged, not its stack trace.
        Log.e(TAG, method + " failed in host callback: " + t);
    }

    @Override
    public void onEvent(String eventType, String data, Map<String, Object> extInfo) {
        try {
            isvCallback.onEvent(eventType, data, extInfo);
        } catch (Throwable t) {
            // The failure is only logged, and the event is not retried or queued.
            fail("onEvent", t);
        }
    }

    @Override
    public void onErrorEvent(String errorType, String errorMsg) {
        try {
            isvCallback.onErrorEvent(errorType, errorMsg);
        } catch (Throwable t) {
            fail("onErrorEvent", t);
        }
    }

    @Override
    public String onStartPlayback(String data) {
        try {
            // Both overloads forward to their exact counterparts; the one-argument form does not
            // add an empty extInfo.
            return isvCallback.onStartPlayback(data);
        } catch (Throwable t) {
            fail("onStartPlayback", t);
            return null;
        }
    }

    @Override
    public String onStartPlayback(String data, Map<String, Object> extInfo) {
        try {
            return isvCallback.onStartPlayback(data, extInfo);
        } catch (Throwable t) {
            fail("onStartPlayback", t);
            // The SDK gets null, the same as when the host returns no playback result.
            return null;
        }
    }

    @Override
    public void onStartRecording(String callbackId) {
        try {
            isvCallback.onStartRecording(callbackId);
        } catch (Throwable t) {
            fail("onStartRecording", t);
        }
    }

    @Override
    public void onStopRecording() {
        try {
            isvCallback.onStopRecording();
        } catch (Throwable t) {
            fail("onStopRecording", t);
        }
    }

    @Override
    public void onViIntentResult(String ttsAssistText, String resultJson, Map<String, Object> extInfo) {
        try {
            isvCallback.onViIntentResult(ttsAssistText, resultJson, extInfo);
        } catch (Throwable t) {
            fail("onViIntentResult", t);
        }
    }

    @Override
    public boolean onWearDetection() {
        try {
            return isvCallback.onWearDetection();
        } catch (Throwable t) {
            fail("onWearDetection", t);
            // The SDK gets false, which is indistinguishable from a normal false answer from the
            // host.
            return false;
        }
    }

    @Override
    public DeviceResponseData sendDeviceLink(DeviceRequireData requireData) {
        try {
            return isvCallback.sendDeviceLink(requireData);
        } catch (Throwable t) {
            fail("sendDeviceLink", t);
            // The SDK gets null in place of a response, so callers of sendDeviceLink must handle a
            // null result.
            return null;
        }
    }

    @Override
    public int sendDeviceLinkAsync(String data) {
        try {
            return isvCallback.sendDeviceLinkAsync(data);
        } catch (Throwable t) {
            fail("sendDeviceLinkAsync", t);
            // The SDK gets -1, the same failure value that sendRawData returns.
            return -1;
        }
    }

    @Override
    public int sendRawData(byte[] rawData) {
        try {
            return isvCallback.sendRawData(rawData);
        } catch (Throwable t) {
            fail("sendRawData", t);
            // -1 is below zero, so NonNetworkAudioSender logs it as a failed send.
            return -1;
        }
    }

    @Override
    public String getBindFromV1() {
        try {
            return isvCallback.getBindFromV1();
        } catch (Throwable t) {
            fail("getBindFromV1", t);
            // The SDK gets null, the same as when the host has no value to return.
            return null;
        }
    }

    @Override
    public void playUltraSound(byte[] data, int bit, int sample, int channel) {
        try {
            isvCallback.playUltraSound(data, bit, sample, channel);
        } catch (Throwable t) {
            fail("playUltraSound", t);
        }
    }

    @Override
    public void interruptUltraSound() {
        try {
            isvCallback.interruptUltraSound();
        } catch (Throwable t) {
            fail("interruptUltraSound", t);
        }
    }

    @Override
    public boolean startBluetoothAdvertising(boolean showTxPowerLevel, int manufacturedId, byte[] manufacturedData,
                                             boolean showDeviceName, String manufacturedServiceDataHex) {
        try {
            return isvCallback.startBluetoothAdvertising(showTxPowerLevel, manufacturedId, manufacturedData,
                    showDeviceName, manufacturedServiceDataHex);
        } catch (Throwable t) {
            fail("startBluetoothAdvertising", t);
            // The SDK gets false, as if the host had refused to start advertising.
            return false;
        }
    }

    @Override
    public boolean stopBluetoothAdvertising() {
        try {
            return isvCallback.stopBluetoothAdvertising();
        } catch (Throwable t) {
            fail("stopBluetoothAdvertising", t);
            return false;
        }
    }

    @Override
    public boolean startBluetoothScan(String manufacturId, byte[] manufacturedData, byte[] dataMask) {
        try {
            return isvCallback.startBluetoothScan(manufacturId, manufacturedData, dataMask);
        } catch (Throwable t) {
            fail("startBluetoothScan", t);
            // The SDK gets false, as if the host had refused to start the scan.
            return false;
        }
    }

    @Override
    public boolean stopBluetoothScan() {
        try {
            return isvCallback.stopBluetoothScan();
        } catch (Throwable t) {
            fail("stopBluetoothScan", t);
            // The SDK gets false, as if stopping the scan had not succeeded.
            return false;
        }
    }
}
