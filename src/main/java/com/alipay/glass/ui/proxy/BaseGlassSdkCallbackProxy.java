/*
 * Wraps a real GlassSDKCallback and forwards every call to it, giving subclasses before-hooks that
 * run just ahead of the forwarded call. The hooks here are empty, so the base class changes
 * nothing except in onEvent, the two-argument onStartPlayback and onViIntentResult. Whenever
 * PaySDKWrapper.getScanParams returns a map, these three first add the current scene name, and any
 * transmitData, to the extra-info map. Return values come straight from the wrapped callback. The
 * ultrasound, Bluetooth and bind queries have no hook at all, and onEvent is enriched but has no
 * hook.
 */
package com.alipay.glass.ui.proxy;

import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.watch.common.app.WatchApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础的GlassSDKCallBack代理
 *
 */
public class BaseGlassSdkCallbackProxy implements GlassSDKCallback {

    /**
     * The wrapped callback; it is set once in the constructor and receives every interface call
     * after any hook.
     */
    final GlassSDKCallback mRealCallback;


    public BaseGlassSdkCallbackProxy(GlassSDKCallback callback) {
        mRealCallback = callback;
    }

    /**
     * Private, unlike the other hooks, so subclasses cannot override it and onStopRecording always
     * forwards unchanged.
     */
    private void beforeOnStopRecording(){

    }

    /**
     * Each before-hook gets the same arguments the wrapped callback will get and runs on the
     * caller's thread before it, so it cannot see that callback's result.
     */
    protected void beforeOnErrorEvent(String errorType, String errorMsg){

    }

    protected void beforeOnStartPlayback(String data){

    }

    /**
     * Receives the already enriched map, the same instance then passed on, so entries put here
     * also reach the wrapped callback.
     */
    protected void beforeOnStartPlayback(String playType, Map<String, Object> extInfo){

    }

    protected void beforeOnStartRecording(String callbackId){

    }

    protected void beforeOnViIntentResult(String ttsAssistText, String resultJson, Map params){

    }

    protected void beforeOnWearDetection(){

    }

    protected void beforeSendDeviceLink(DeviceRequireData requireData){

    }

    protected void beforeSendDeviceLinkAsync(String data){

    }

    @Override
    public String getBindFromV1() {
        return mRealCallback.getBindFromV1();
    }

    @Override
    public void interruptUltraSound() {
        mRealCallback.interruptUltraSound();
    }

    @Override
    public void onErrorEvent(String errorType, String errorMsg) {
        beforeOnErrorEvent(errorType, errorMsg);
        mRealCallback.onErrorEvent(errorType, errorMsg);
    }

    @Override
    public void onEvent(String eventType, String data, Map<String, Object> extInfo) {

        // A null map is replaced so the scene entries can be added; a non-null map from the caller
        // is changed in place.
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        Map paramMap = PaySDKWrapper.getScanParams();
        if (paramMap != null) {
            // Example: with scan params {transmitData=T}, extInfo gains scene set to the SDK scene
            // enum name plus transmitData=T. Without that key only scene is added, and with no
            // scan params the map is left as is.
            extInfo.put("scene", AlipayGlassSdk.getInstance(WatchApp.get()).getSceneData().getScene().name());
            if (paramMap.containsKey("transmitData")) {
                extInfo.put("transmitData", paramMap.get("transmitData"));
            }
        }

        mRealCallback.onEvent(eventType, data, extInfo);
    }

    @Override
    public String onStartPlayback(String data) {
        beforeOnStartPlayback(data);
        return mRealCallback.onStartPlayback(data);
    }

    @Override
    public String onStartPlayback(String playType, Map<String, Object> extInfo) {

        // Same enrichment as onEvent, done before the hook so an override already sees scene and
        // transmitData.
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        Map paramMap = PaySDKWrapper.getScanParams();
        if (paramMap != null) {
            extInfo.put("scene", AlipayGlassSdk.getInstance(WatchApp.get()).getSceneData().getScene().name());
            if (paramMap.containsKey("transmitData")) {
                extInfo.put("transmitData", paramMap.get("transmitData"));
            }
        }
        beforeOnStartPlayback(playType, extInfo);
        return mRealCallback.onStartPlayback(playType, extInfo);
    }

    @Override
    public void onStartRecording(String callbackId) {
        beforeOnStartRecording(callbackId);
        mRealCallback.onStartRecording(callbackId);
    }

    @Override
    public void onStopRecording() {
        beforeOnStopRecording();
        mRealCallback.onStopRecording();
    }

    @Override
    public void onViIntentResult(String ttsAssistText, String resultJson, Map params) {

        // params is a raw Map here, so the same scene and transmitData entries are put without
        // type checks.
        if (params == null) {
            params = new HashMap<>();
        }
        Map paramMap = PaySDKWrapper.getScanParams();
        if (paramMap != null) {
            params.put("scene", AlipayGlassSdk.getInstance(WatchApp.get()).getSceneData().getScene().name());
            if (paramMap.containsKey("transmitData")) {
                params.put("transmitData", paramMap.get("transmitData"));
            }
        }
        beforeOnViIntentResult(ttsAssistText, resultJson, params);

        mRealCallback.onViIntentResult(ttsAssistText, resultJson, params);
    }

    @Override
    public boolean onWearDetection() {
        beforeOnWearDetection();
        return mRealCallback.onWearDetection();
    }

    /**
     * Passed straight through with no hook.
     */
    @Override
    public void playUltraSound(byte[] data, int bit, int sample, int channel) {
        mRealCallback.playUltraSound(data, bit, sample, channel);
    }

    @Override
    public DeviceResponseData sendDeviceLink(DeviceRequireData requireData) {
        beforeSendDeviceLink(requireData);
        return mRealCallback.sendDeviceLink(requireData);
    }

    @Override
    public int sendDeviceLinkAsync(String data) {
        beforeSendDeviceLinkAsync(data);
        return mRealCallback.sendDeviceLinkAsync(data);
    }

    @Override
    public boolean startBluetoothAdvertising(boolean showTxPowerLevel, int manufacturedId, byte[] manufacturedData, boolean showDeviceName, String manufacturedServiceDataHex) {
        return mRealCallback.startBluetoothAdvertising(showTxPowerLevel, manufacturedId, manufacturedData, showDeviceName, manufacturedServiceDataHex);
    }

    @Override
    public boolean startBluetoothScan(String manufacturId, byte[] manufacturedData, byte[] dataMask) {
        return mRealCallback.startBluetoothScan(manufacturId, manufacturedData, dataMask);
    }

    @Override
    public boolean stopBluetoothAdvertising() {
        return mRealCallback.stopBluetoothAdvertising();
    }

    @Override
    public boolean stopBluetoothScan() {
        return mRealCallback.stopBluetoothScan();
    }
}
