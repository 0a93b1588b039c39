/*
 * Serves as the phone-side entry point. viInit stores the Android context and the host's
 * VerifyCallback, then fetches config and starts token initialisation through VerifyManager. The
 * callback supplies the device serial and the network transport for every RPC that VerifyManager
 * sends, and getDeviceCallback substitutes a no-op callback when none is set. Gateway messages can
 * ask for the device token, and incoming audio chunks are fed to VerifyManager while one repeating
 * timer uploads them.
 */
package com.renneto.api;

import android.content.Context;
import android.util.Log;

import com.ant.blueshield.BlueShieldManager;
import com.ant.blueshield.gate.IGateLinkModule;
import com.renneto.VerifyManager;
import com.renneto.helper.UniversalTimer;
import com.renneto.helper.ViLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class VerifyIdentityPhoneInterface {
    public VerifyCallback deviceCallback;
    public static Context viContext;
    private static VerifyIdentityPhoneInterface instance;
    private static String TAG = "VerifyIdentityPhoneInterface";

    public static synchronized VerifyIdentityPhoneInterface getInstance() {
        if (instance == null) {
            instance = new VerifyIdentityPhoneInterface();
        }
        return instance;
    }

    /**
     * Walks a reflective chain on the application context: the manager instance, then its
     * gate-link module, then initGate with a null argument. A null at either lookup stops
     * silently, and any throwable is logged.
     */
    public static void initSecureSDK(Context context) {
        try {
            // 1. 反射调用BlueShieldManager.getInstance(Context)
            Method getInstanceMethod = BlueShieldManager.class.getMethod("getInstance", Context.class);
            Object managerInstance = getInstanceMethod.invoke(null, context.getApplicationContext());
            if (managerInstance == null) {
                return;
            }
            // 2. 反射调用getModule(IGateLinkModule.class)
            Method getModuleMethod = BlueShieldManager.class.getMethod("getModule", Class.class);
            Object gateLinkModuleObj = getModuleMethod.invoke(managerInstance, IGateLinkModule.class);
            if (gateLinkModuleObj == null) {
                return;
            }
            // 3. 反射调用initGate(null)
            Method initGateMethod = IGateLinkModule.class.getMethod("initGate", Object.class);
            initGateMethod.invoke(gateLinkModuleObj, (Object) null);
        } catch (Throwable t) {
            ViLogger.logInfo(TAG, "initSecureSDK error :: " + t.getMessage());
        }
    }

    /**
     * Cancels all scheduled timers, which stops the periodic audio upload.
     */
    public static void viDestroy() {
        ViLogger.logInfo(TAG, "viDestroy");
        UniversalTimer.getInstance().cancelAll();
    }

    /**
     * The callback is set before fetchConfig because the config RPC takes its device id and
     * transport from it. The token call uses blocking mode, so it starts SDK initialisation and
     * returns an empty string.
     */
    public static void viInit(Context context,String productID, VerifyCallback callback) {
        if (instance == null) {
            instance = new VerifyIdentityPhoneInterface();
        }
        ViLogger.logInfo(TAG, "contex = " + context + "callback = " + callback);
        // Stored statically so later token requests reuse the context passed here.
        viContext = context;
        getInstance().setDeviceCallback(callback);
        VerifyManager.getInstance().fetchConfig();
        VerifyManager.getInstance().getApdidToken(viContext, true);
    }

    public String getApdidToken() {
        ViLogger.logInfo(TAG, "start to get phone apdidToken");
        String phoneApdidToken = VerifyManager.getInstance().getApdidToken(viContext, false);
        ViLogger.logInfo(TAG, "phoneApdidToken:" + phoneApdidToken);
        return phoneApdidToken;
    }

    /**
     * Returns the registered callback. Otherwise it builds a fresh no-op callback on each call,
     * whose device serial is empty and whose network request returns null, so sendRpc returns
     * null.
     */
    public VerifyCallback getDeviceCallback() {
        if (this.deviceCallback != null) {
            return this.deviceCallback;
        }
        VerifyCallback callback = new VerifyCallback() {
            @Override
            public DeviceResData onDeviceLink(DeviceReqData data) {
                return null;
            }

            @Override
            public String onGetDeviceSn() {
                return "";
            }

            @Override
            public NetWorkResMessage onNetworkRequest(NetWorkMessage request) {
                return null;
            }
        };
        return callback;
    }

    /**
     * 处理接收到的网关数据
     *
     * @param data
     */
    public String onGateDataReceived(String data) {
        // Expects JSON with an action key. {"action":"getApdid"} returns the current non-blocking
        // token. Any other action returns empty, and malformed JSON or a missing key is caught and
        // also returns empty.
        ViLogger.logInfo(TAG, "onGateDataReceived,手机侧检测到消息:" + data);
        String result = "";
        try {
            JSONObject reqData = new JSONObject(data);
            String action = reqData.getString("action");
            if (action.equals("getApdid")) {
                ViLogger.logInfo(TAG, "onGateDataReceived,收到了getApdid");
                result = VerifyManager.getInstance().getApdidToken(viContext, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "json parse failed");
        }
        return result;
    }

    /**
     * 接收音频数据
     *
     * @param rawAudioData 音频字节流
     */
    public void receiveAudioRawData(byte[] rawAudioData) {
        // The fixed id "123" keeps a single upload timer. The first chunk schedules it with delay
        // 1000 and interval Long.MAX_VALUE; later chunks find it registered and only log.
        if (UniversalTimer.getInstance().tasks.containsKey("123")) {
            ViLogger.logInfo(TAG, "");
        } else {
            String taskId = "123";
            VerifyManager.getInstance().startTimer(1000, Long.MAX_VALUE, taskId);
        }
        // Every chunk is processed, including the one that started the timer.
        VerifyManager.getInstance().processRawAudio(rawAudioData);
    }

    /**
     * Replaces any earlier callback; null makes getDeviceCallback fall back to the no-op one.
     */
    public void setDeviceCallback(VerifyCallback callback) {
        this.deviceCallback = callback;
    }
}
