/*
 * Declares the operations a host app invokes on the glasses pay SDK: account commands, binding and
 * bind status, custom info, scan pay, gate data, configuration, audio input, wear state, and
 * starting and stopping services. Results return either through the callback argument or as a
 * return value.
 */
package com.alipay.glass;

import android.os.Bundle;

import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.IScanPayCallbck;
import com.alipay.iot.bpaas.api.service.GAlipayCallback;

import java.util.Map;

/**
 * What a host app asks of the glasses pay SDK, whichever way it reaches it.
 */
public interface IGlassSDKHandler {

    void command(Map<String, Object> accountInfo);

    void startBinding(Map<String, Object> params, BindingCallBack bindingCallBack);

    /**
     * needCloudStatus asks for the bind status to include the cloud-side status as well.
     */
    void getBindStatus(BindStatusCallBack bindStatusCallBack, boolean needCloudStatus);

    void getCustomInfo(String[] authScopes, CustomInfoCallback customInfoCallback);

    void unbind();

    void scanpay(Map<String, Object> actionTemplate, IScanPayCallbck scanPayCallback);

    String onGateDataReceived(String data);

    void setConfig(Map<String, Object> params);

    /**
     * The two audio entry points take the same parameters: raw data, codec name, sample-format
     * code, rate, channel count and string extras.
     */
    void receiveAudioRawData(byte[] audioData, String codeName, int sampleFormat, int sampleRate, int channelCount,
                             Map<String, String> audioExt);

    void receiveDenoiseAudio(byte[] audioData, String codeName, int sampleFormat, int sampleRate, int channelCount,
                             Map<String, String> audioExt);

    void setWearingState(boolean worn);

    String startService(String appId, String serviceId, Map<String, Object> params, GAlipayCallback callback);

    /**
     * Unlike startService, this takes its extra parameters as a Bundle, not a Map.
     */
    void stopGAlipayService(String sessionId, String appId, String serviceId, Bundle params, GAlipayCallback callback);
}
