/*
 * A static facade that relays app calls to a companion device link and feeds data from that link
 * back into the inner AlipayGlassSdk. initSDK must run first: it stores the context and a wrapped
 * callback, then, on a worker thread, initializes the inner SDK and sets sIsPhoneCmd when that SDK
 * reports it is not running on a glass. Most outbound methods return early while sIsPhoneCmd is
 * false. Otherwise they build a JSON envelope with "action" and "params", wrap it in a "PaySDK"
 * DeviceRequireData and send it through the stored callback's sendDeviceLink. Reply callbacks are
 * registered in CmdSessionManager under the action name, and sometimes also under a seed id sent
 * as callTraceId. Inbound, onGateDataReceived optionally decrypts gate data, and receiveRawData
 * parses audio packets into receiveDenoiseAudio.
 */
package com.alipay.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.IScanPayCallbck;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.GlassV2SDKCallbackWrapper;
import com.alipay.glass.apse.CmdSessionManager;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.audio.AudioEncodeEntity;
import com.alipay.glass.audio.RawDataProtocol;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.iot.bpaas.api.service.GAlipayCallback;
import com.alipay.iot.bpaas.api.service.GAlipayResponse;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.SessionIdGenerator;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public final class AlipayGlassV2Sdk {
    private static final String TAG = "AlipayGlassV2Sdk";
    /**
     * Null until initSDK runs, and read by the inbound and outbound methods. Calling them before
     * initSDK reaches the inner SDK with a null context.
     */
    private static Context sContext = null;
    /**
     * Holds the GlassV2SDKCallbackWrapper, not the caller's raw callback. Every outbound
     * sendDeviceLink goes through it.
     */
    private static GlassSDKCallback sGlassSdkCallback = null;
    private static boolean sIsPureSDK = false;
    /**
     * Stays false until initSDK's background task has finished. Calls made right after initSDK can
     * therefore return silently without sending anything.
     */
    private static boolean sIsPhoneCmd = false;
    private static boolean sUseAidl = false;

    /**
     * With a null isvCallback this only logs and returns, leaving the static state and the
     * phone-command flag unchanged.
     */
    public static void initSDK(Context context, final Map<String, Object> extInfo, GlassSDKCallback isvCallback) {
        if (isvCallback == null) {
            Log.e(TAG, "initSDK, isvCallback is null");
            return;
        }
        final GlassSDKCallback callback = new GlassV2SDKCallbackWrapper(isvCallback);
        Log.i(TAG, "initSDK,extInfo=" + extInfo + ", callback=" + callback + ", glassSDK=1.3.0.e4d0e9d.2604231201");
        sContext = context;
        sGlassSdkCallback = callback;

        // The inner initialization and the device handshake run off the caller's thread, so
        // initSDK returns before sIsPhoneCmd is known.
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                AlipayGlassSdk.getInstance(context).initSDK(context, extInfo, callback);

                // A true result means this process acts as the phone side and forwards commands.
                // On the glass side the task stops after the inner init.
                sIsPhoneCmd = !AlipayGlassSdk.getInstance(context).getGlassSDKImpl().isGlass();
                Log.i(TAG, "initSDK sIsPhoneCmd=" + sIsPhoneCmd);
                if (!sIsPhoneCmd) {
                    return;
                }

                // The version is added to the caller's own extInfo map before it is serialized, so
                // extInfo must be a mutable, non-null map.
                extInfo.put("glassSDKVersion", "1.3.0.e4d0e9d.2604231201");

                CmdSessionManager.getInstance().addCallback("initSDK", callback);
                // Params are serialized to a string and nested as a string value. For example,
                // {a=1} becomes {"action":"initSDK","params":"{\"a\":1}"}.
                String params = JSON.toJSONString(extInfo);
                JSONObject paramObj = new JSONObject();
                paramObj.put("action", "initSDK");
                paramObj.put("params", params);

                String action = paramObj.toJSONString();
                DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
                // The synchronous response is only logged. The callback registered under "initSDK"
                // is kept in CmdSessionManager.
                DeviceResponseData responseData = callback.sendDeviceLink(deviceRequireData);
                Log.d(TAG, "initSDK-sendDeviceLink receive: " + JSON.toJSONString(responseData));
            }
        });
    }

    /**
     * Does nothing once the state machine reports SDK_EXIT, or when this side is not the phone.
     */
    public static void command(final Map<String, Object> params) {
        GlobalState curState = GlassStateMachine.getState();
        Log.i(TAG, "command params=" + params + ", glassSDK=1.3.0.e4d0e9d.2604231201,curState=" + curState);
        if (curState == GlobalState.SDK_EXIT) {
            return;
        }

        if (!sIsPhoneCmd) {
            return;
        }

        // A "source" of "GlassAppDisconnect" is also handed to the inner SDK locally before the
        // command is forwarded. The source value must be a String, or the cast throws
        // ClassCastException.
        if (params.containsKey("source") && TextUtils.equals((String) params.get("source"), "GlassAppDisconnect")) {
            Log.w("phone call glassAppDisconnect to notice glasssdk!");
            AlipayGlassSdk.getInstance(sContext).command(params);
        }

        String paramsStr = JSON.toJSONString(params);
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "command");
        paramObj.put("params", paramsStr);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.d(TAG, "command-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    /**
     * Adapts scanpay's IScanPayCallbck events to the GAlipayCallback interface. It adds no
     * phone-side check of its own, since scanpay applies it.
     */
    public static String startAlipayService(final String appId, final String serviceCode,
                                            final Map<String, Object> serviceParams, final GAlipayCallback callback) {
        GlobalState curState = GlassStateMachine.getState();
        Log.i(TAG, "startAlipayService serviceCode=" + serviceCode + ", params=" + serviceParams + ", glassSDK=1.3.0.e4d0e9d.2604231201,curState=" + curState);
        // serviceParams must be non-null. A missing key yields null, and these values are echoed
        // back in every event and response.
        final String transmitData = serviceParams.containsKey("transmitData") ? serviceParams.get("transmitData").toString() : null;
        final String scene = serviceParams.containsKey("scene") ? serviceParams.get("scene").toString() : null;

        scanpay(serviceParams, new IScanPayCallbck() {

            @Override
            public void onScanSuccess(AlipayScanResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("scene", scene);
                bundle.putString("transmitData", transmitData);
                if (result != null) {
                    bundle.putString("eventData", JSON.toJSONString(result));
                }
                // A successful scan is reported as an event, not a final response. The scan result
                // is JSON-encoded into "eventData" when present.
                callback.onEvent(serviceCode, "onScanSuccess", bundle);
            }

            @Override
            public void onScanProcess(int error, String tips) {
            }

            @Override
            public void onScanFailed(int error) {
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", "" + error);
                bundle.putString("eventType", "onScanFailed");
                Map<String, Object> extInfo = new HashMap<String, Object>();
                extInfo.put("scene", scene);
                extInfo.put("transmitData", transmitData);

                if (callback != null) {
                    // Every scan failure maps to code 1001 with Q100594, and the numeric error is
                    // carried as the "resultCode" string.
                    GAlipayResponse gResponse = new GAlipayResponse(1001, ErrorCode.Q100594.name(), "FAIL", bundle, extInfo);
                    callback.onResponse(gResponse);
                }
            }

            @Override
            public void onPayResult(String resultCode, String memo, Map<String, Object> data) {
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", resultCode);
                bundle.putString("eventType", "onPayResult");
                bundle.putString("memo", memo);
                if (data != null) {
                    bundle.putString("eventData", JSON.toJSONString(data));
                }

                Map<String, Object> extInfo = new HashMap<String, Object>();
                extInfo.put("scene", scene);
                extInfo.put("transmitData", transmitData);
                GAlipayResponse gResponse = null;
                // Only "9000" and "1000" count as success, giving 1000, Q100000 and OK_SUCCESS.
                // Any other code, such as "6001", gives 1001, Q100500 and FAIL. resultCode must be
                // non-null, or equals throws.
                if (resultCode.equals("9000") || resultCode.equals("1000")) {
                    gResponse = new GAlipayResponse(1000, ErrorCode.Q100000.name(), "OK_SUCCESS", bundle, extInfo);
                } else {
                    gResponse = new GAlipayResponse(1001, ErrorCode.Q100500.name(), "FAIL", bundle, extInfo);
                }

                if (callback != null) {
                    callback.onResponse(gResponse);
                }
            }
        });

        return "";
    }

    public static void stopAlipayService(final String appId, final String serviceCode, final Map<String, Object> params, final String sessionId, final GAlipayCallback callback) {}

    /**
     * Returns false when this side is not the phone. Otherwise it is true for response code 0 or
     * 1000, or when no response came back. A response with code 2, for example, returns false.
     */
    public static boolean unbind() {
        if (!sIsPhoneCmd) {
            return false;
        }

        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "unbind");

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.i(TAG, "unbind-sendDeviceLink receive: " + JSON.toJSONString(responseData));
        if (responseData != null) {
            return responseData.code == 0 || responseData.code == 1000;
        }
        return true;
    }

    public static void setWearingState(boolean isWearing) {
        Log.i(TAG, "setWearingState wearing=" + isWearing + ", glassSDK=1.3.0.e4d0e9d.2604231201");
        if (!sIsPhoneCmd) {
            return;
        }

        // Unlike initSDK and command, the params here go in as a nested JSON object rather than a
        // serialized string.
        JSONObject params = new JSONObject();
        params.put("wearing", isWearing);
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "setWearingState");
        paramObj.put("params", params);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.d(TAG, "setWearingState-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    /**
     * The callback is registered and the params are parsed before the phone-side check. The send,
     * state change and teardown only happen on the phone side.
     */
    public static void scanpay(Map<String, Object> params, IScanPayCallbck callback) {
        Log.i(TAG, "scanpay params=" + params + ", glassSDK=1.3.0.e4d0e9d.2604231201");
        // A fresh bisToken is generated on each call. It is put after putAll, so it overrides any
        // "bisToken" the caller supplied.
        String bisToken = SessionIdGenerator.generateSessionId();
        CmdSessionManager.getInstance().addCallback("scanpay", callback);

        // 设置参数
        Map<String, Object> newParams = new HashMap<>();
        if (params != null) {
            newParams.putAll(params);
        }
        newParams.put("bisToken", bisToken);

        PaySDKWrapper.parseScanPayParams(newParams);
        if (!sIsPhoneCmd) {
            return;
        }

        // Any running pay and WSS session is torn down first. Failures are logged and do not stop
        // the new scan.
        try {
            AlipayGlassSdk.getInstance(sContext).getGlassSDKImpl().destroyPayAndWss();
        } catch (Throwable e) {
            Log.w(TAG, e);
        }

        // The state is moved to SDK_SCAN_BEGIN and the operate type is switched before the request
        // is sent.
        GlassStateMachine.setState(GlobalState.SDK_SCAN_BEGIN);
        AlipayGlassSdk.getInstance(sContext).getGlassSDKImpl().updateOperateType("GLASS_PAY_MEDIA");

        JSONObject paramsObj = null;
        if (!newParams.isEmpty()) {
            paramsObj = new JSONObject(newParams);
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "scanpay");
        paramObj.put("params", paramsObj);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        LocalLogUtils.log(TAG, "scanpay-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    /**
     * Unlike scanpay, the callback is only registered on the phone side, after the teardown and
     * the state change to SDK_BIND_BEGIN.
     */
    public static void startBinding(Map<String, Object> params, BindingCallBack callBack) {
        Log.i(TAG, "startBinding params=" + params + ", glassSDK=1.3.0.e4d0e9d.2604231201");
        String bisToken = SessionIdGenerator.generateSessionId();
        // 设置参数
        Map<String, Object> newParams = new HashMap<>();
        if (params != null) {
            newParams.putAll(params);
        }
        newParams.put("bisToken", bisToken);

        if (!sIsPhoneCmd) {
            return;
        }

        try {
            AlipayGlassSdk.getInstance(sContext).getGlassSDKImpl().destroyPayAndWss();
        } catch (Throwable e) {
            Log.w(TAG, e);
        }

        GlassStateMachine.setState(GlobalState.SDK_BIND_BEGIN);
        CmdSessionManager.getInstance().addCallback("startBinding", callBack);
        JSONObject paramsObj = null;
        if (!newParams.isEmpty()) {
            paramsObj = new JSONObject(newParams);
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "startBinding");
        paramObj.put("params", paramsObj);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.d(TAG, "startBinding-sendDeviceLink receive: " + JSON.toJSONString(responseData));

        // The switch to GLASS_BIND runs 3 * 1000 = 3000 ms later, to wait for the glass to stop
        // recording, and startBinding returns without waiting for it.
        ThreadUtils.executeDelayed(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "delay to updateOperateType and create wss, wait glass stopRecording!");
                AlipayGlassSdk.getInstance(sContext).getGlassSDKImpl().updateOperateType("GLASS_BIND");
            }
        }, TAG, 3 * 1000);
    }

    public static void getBindStatus(BindStatusCallBack bindStatusCallBack, boolean needCloudStatus) {
        Log.i(TAG, "getBindStatus needCloudStatus=" + needCloudStatus + ", glassSDK=1.3.0.e4d0e9d.2604231201");
        if (!sIsPhoneCmd) {
            return;
        }

        // The callback is stored twice: under the action name, and under a per-call seed id sent
        // as "callTraceId", so a reply can be matched to this call.
        CmdSessionManager.getInstance().addCallback("getBindStatus", bindStatusCallBack);
        String seedSessionId = SessionIdGenerator.generateSeedSessionId("getBindStatus");
        CmdSessionManager.getInstance().addCallback(seedSessionId, bindStatusCallBack);
        JSONObject params = new JSONObject();
        params.put("needCloudStatus", needCloudStatus);
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "getBindStatus");
        paramObj.put("params", params);
        paramObj.put("callTraceId", seedSessionId);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.d(TAG, "getBindStatus-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    public static void setConfig(Map<String, Object> params) {
        if (!sIsPhoneCmd) {
            return;
        }

        JSONObject paramsObj = null;
        // A null or empty map sends "params" as null, while a non-empty map is nested as a JSON
        // object.
        if (params != null && params.size() > 0) {
            paramsObj = new JSONObject(params);
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "setConfig");
        paramObj.put("params", paramsObj);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.d(TAG, "setConfig-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    @Deprecated
    public static void getCustomInfo(final String[] keys, CustomInfoCallback customInfoCallback) {
        GlobalState curState = GlassStateMachine.getState();
        // keys must be non-null, because this log line joins them before the phone-side check.
        Log.i(TAG, "getCustomInfo params=" + TextUtils.join(",", keys) + ", glassSDK=1.3.0.e4d0e9d.2604231201,curState=" + curState);
        if (!sIsPhoneCmd) {
            return;
        }

        CmdSessionManager.getInstance().addCallback("getCustomInfo", customInfoCallback);
        String seedSessionId = SessionIdGenerator.generateSeedSessionId("getCustomInfo");
        CmdSessionManager.getInstance().addCallback(seedSessionId, customInfoCallback);

        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "getCustomInfo");
        // The keys travel as one string joined with "#". For example, ["a","b"] becomes "a#b".
        paramObj.put("params", TextUtils.join("#", keys));
        paramObj.put("callTraceId", seedSessionId);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.i(TAG, "getCustomInfo-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    public static void getCustomInfoV2(final Map<String, Object> params, CustomInfoCallback customInfoCallback) {
        GlobalState curState = GlassStateMachine.getState();
        Log.i(TAG, "getCustomInfoV2 params=" + params + ", glassSDK=1.3.0.e4d0e9d.2604231201,curState=" + curState);
        if (!sIsPhoneCmd) {
            return;
        }

        CmdSessionManager.getInstance().addCallback("getCustomInfoV2", customInfoCallback);
        String seedSessionId = SessionIdGenerator.generateSeedSessionId("getCustomInfoV2");
        CmdSessionManager.getInstance().addCallback(seedSessionId, customInfoCallback);

        JSONObject paramObj = new JSONObject();
        paramObj.put("action", "getCustomInfoV2");
        // The map is nested as-is, unlike getCustomInfo's joined string. The same seed-id pairing
        // as getBindStatus applies.
        paramObj.put("params", params);
        paramObj.put("callTraceId", seedSessionId);

        String action = paramObj.toJSONString();
        DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", action);
        DeviceResponseData responseData = sGlassSdkCallback.sendDeviceLink(deviceRequireData);
        Log.i(TAG, "getCustomInfoV2-sendDeviceLink receive: " + JSON.toJSONString(responseData));
    }

    /**
     * Null or empty input returns an empty string without reaching the inner SDK. It must be
     * called off the main thread, or it throws IllegalThreadStateException.
     */
    public static String onGateDataReceived(String rawDataJson) {
        if (TextUtils.isEmpty(rawDataJson)) {
            return "";
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("please call onGateDataReceived in the work Thread");
        }

        if (BizLocalConfig.getInstance().isUseEncryptGlassAndPhone()) {
            try {
                JSONObject rawJson = JSON.parseObject(rawDataJson);
                String rawData = rawJson.getString("data");
                // A "data" field that starts with "{" is taken as plain JSON, and encryption is
                // switched off in BizLocalConfig. It then stays off for every later call, not just
                // this one.
                if (!TextUtils.isEmpty(rawData) && rawData.startsWith("{")) {
                    BizLocalConfig.getInstance().setUseEncryptGlassAndPhone(false);
                    Log.i(TAG, "onGateDataReceived data is json, maybe phone is oldVersion, close UseEncryptGlassAndPhone!");
                }

                // Only when encryption is still on is "data" decrypted and written back into the
                // same JSON. The rebuilt string replaces rawDataJson.
                if (!TextUtils.isEmpty(rawData) && BizLocalConfig.getInstance().isUseEncryptGlassAndPhone()) {
                    byte[] decryptData = JNIInterfaceImpl.decryptBlueShieldAES128(rawData.getBytes());  // 解密获取明文
                    rawJson.put("data", new String(decryptData));        // 拼接回原始 JSON 结构
                    rawDataJson = rawJson.toJSONString();
                }
            } catch (Throwable e) {
                android.util.Log.w(TAG, e);
            }
        }
        return AlipayGlassSdk.getInstance(sContext).onGateDataReceived(rawDataJson);
    }

    public static void receiveDenoiseAudio(byte[] data, String encode, int sampleFormat, int sampleRate, int channels, Map<String, String> params) {
        // Passes the audio straight to the inner SDK, using the context stored by initSDK.
        AlipayGlassSdk.getInstance(sContext).receiveDenoiseAudio(data, encode, sampleFormat, sampleRate, channels, params);
    }

    public static void receiveRawData(byte[] data) {
        // Packets shorter than 5 bytes are rejected before parsing, and a null array is logged as
        // size 0.
        if (data == null || data.length < 5) {
            Log.w(TAG, "receiveRawData: invalid data, size=" + (data == null ? 0 : data.length));
            return;
        }

        AudioEncodeEntity rawData = RawDataProtocol.parsePacket(data);
        if (rawData == null) {
            Log.e(TAG, "receiveRawData: failed to parse packet");
            return;
        }

        // A packet that parsed but carries no audio bytes is dropped.
        if (rawData.encodeData == null || rawData.encodeData.length == 0) {
            Log.w(TAG, "receiveRawData: empty audio data");
            return;
        }

        Log.i(TAG, "receiveRawData: codec=" + rawData.codec
                + ", sampleRate=" + rawData.sampleRate
                + ", channel=" + rawData.channel
                + ", audioSize=" + rawData.encodeData.length
                + ", arouse=" + rawData.arouse
                + ", slice=" + (rawData.slice != null && rawData.slice.length > 0 ? rawData.slice[0] : "null"));

        // params stays null unless the first slice entry is non-null. "flowNode"="AROUSE" is only
        // added alongside a slice, so an arouse flag without a slice is not passed on.
        Map<String, String> params = null;
        if (rawData.slice != null && rawData.slice.length > 0 && rawData.slice[0] != null) {
            params = new HashMap<>();
            params.put("slice", rawData.slice[0]);
            if (rawData.arouse) {
                params.put("flowNode", "AROUSE");
            }
        }

        // The sample format is always S16, whatever the packet says. The codec, sample rate and
        // channel count come from the parsed packet.
        receiveDenoiseAudio(
                rawData.encodeData,
                rawData.codec,
                AlipayGlassSdk.AVSampleFormat.AV_SAMPLE_FMT_S16.getSampleType(),
                rawData.sampleRate,
                rawData.channel,
                params
        );
    }
}
