/*
 * Bridges the parking scene logic to two sides: the host SDK through the static callback
 * mGlassSdkCallback, and the glasses through AGSConnectivityManager requests. setmGlassSdkCallback
 * has to run first, because the release, state, playback and wear methods return early with an
 * error log while the callback is null. Every phone-side state change goes through
 * onStateChangePhone. It stores mCurState, reports the state to the callback as a Q9991 event and
 * pushes it to the glasses. The release paths move the state to SDK_EXIT, destroy the scenes and
 * report an error code. The UI methods build fastjson payloads and send them without waiting,
 * while the wear query uses a blocking request.
 */
package com.pelrilia.glasses.smart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.callback.PlayCallback;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.gate.utils.LogUtils;
import com.pelrilia.glasses.smart.scene.SceneHandlerManager;
import com.pelrilia.glasses.smart.scene.carparking.CarParkingManager;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;
import com.gpass.connectivity.mode.AGSResponseData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SmartInterface {
    private static final String TAG = "SmartInterface";

    /**
     * Becomes true only when audioPlayStateChanged reports stream type 1, and releaseSDK(String,
     * boolean) resets it to false.
     */
    private static boolean mAudioPlaying = false;
    /**
     * Holds the last state given to onStateChangePhone, and releaseSDK(String, boolean) refuses to
     * run while it is SDK_NONE or SDK_EXIT.
     */
    public static SmartGlobalState mCurState = SmartGlobalState.SDK_NONE;
    /**
     * Shared by every method in the class and replaced through setmGlassSdkCallback.
     */
    public static AGSSDKCallback mGlassSdkCallback = null;

    //收到ISV发送的命令，commandCode为0时通知SDK退出

    public static void command(Map<String, Object> params) {
        Logger.info(TAG, "commandStop begin, params = " + params);
        // A missing key gives -1, which does nothing. The value is unboxed by a cast, so a value
        // that is not an Integer throws ClassCastException.
        int cmdCode = params.containsKey("commandCode") ? ((int) params.get("commandCode")) : -1;
        if (cmdCode == 0) {
            Logger.debug(TAG, "isv exit command");
            releaseSDK("isv-exit", true);
        }
    }

    /**
     * Unlike releaseSDK(SmartErrorCode), this path checks the mCurState guard and clears the audio
     * flag and CarParkingManager.mShouldexit. It reports Q9990 only when isv is true.
     */
    public static void releaseSDK(String exitReason, boolean isv) {
        Logger.debug(TAG, "releaseSDK called, reason = " + exitReason);
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        if ((mCurState == SmartGlobalState.SDK_EXIT) || (mCurState == SmartGlobalState.SDK_NONE)) {
            Logger.error(TAG, "mCurState is " + mCurState.name());
            return;
        }
        mAudioPlaying = false;
        CarParkingManager.mShouldexit = 0;
        // Sets mCurState to SDK_EXIT before the scenes are destroyed, so a repeated call returns
        // at the state guard above.
        onStateChangePhone(SmartGlobalState.SDK_EXIT);
        SceneHandlerManager.getInstance().onSceneDestroy();
        // For example, reason "isv-exit" with isv true logs "isv-exit-Q9000-true".
        SmartLogUtil.logEvent("AGS-Parking", "releaseSDK", exitReason+"-Q9000-"+isv);
        if (isv) {
            doSdkError(SmartErrorCode.Q9990.name(), SmartErrorCode.Q9990.getMessage());
        }
    }

    public static void sendStateChangeToGlass(String newState) {
        sendStateChangeToGlass(newState, null);
    }

    /**
     * Only stream type 1 counts as playing, and any other value, including 0, clears the flag.
     */
    public static void audioPlayStateChanged(int streamType) {
        if (1 == streamType) {
            mAudioPlaying = true;
        } else {
            mAudioPlaying = false;
        }
        Logger.info(TAG, "audioPlayStateChanged, mAudioPlaying: " + mAudioPlaying);
    }

    private static void doSdkError(String errCode, String errMsg) {
        Logger.warn(TAG, "doSdkError(errCode=" + errCode + ", errorMessage=" + errMsg + ")");
        if (mGlassSdkCallback != null) {
            mGlassSdkCallback.onErrorEvent(errCode, errMsg);
        }
    }

    /**
     * Each request gets a new random traceId. A non-empty ext is serialized to UTF-8 JSON bytes in
     * binaryData. If serialization throws, the request is still returned, with binaryData left
     * null.
     */
    private static AGSRequireData createRequest(String action, String data, Map<String, Object> ext) {
        AGSRequireData request = new AGSRequireData();
        request.type = AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
        request.traceId = UUID.randomUUID().toString();
        request.action = action.toString();
        request.data = data;
        request.binaryData = null;
        if (ext != null && ext.size() > 0) {
            try {
                request.binaryData = JSON.toJSONString(ext).getBytes(StandardCharsets.UTF_8);
            } catch (Throwable t) {
                Logger.error(TAG, "createRequest error", t);
            }
        }
        return request;
    }

    /**
     * Blocking send. A null response and a ConnectivityException both return null, so callers must
     * treat null as any kind of failure.
     */
    private static AGSResponseData sendRequest(AGSRequireData request) {
        LogUtils.d(TAG, "[sendRequest] action=" + request.action + ", data=" + request.data);
        try {
            AGSResponseData response = AGSConnectivityManager.getInstance().sendData(request);
            if (response == null) {
                LogUtils.d(TAG, "[sendRequest] action=" + request.action + " empty response");
                return null;
            } else {
                LogUtils.d(TAG, "[sendRequest] response {type=" + response.type + ", data=" + response.data + ", binaryData=" + Arrays.toString(response.binaryData) + ", code=" + response.code + ", traceId=" + response.traceId + ", action=" + request.action + "}");
            }
            return response;
        } catch (ConnectivityException e) {
            LogUtils.e(TAG, "[sendRequest] action=%s error %s", request.action, e.getMessage());
            return null;
        }
    }

    public static void onViIntentResult(String intentID, String resultCode, Map<String, Object> map) {
        Logger.info(TAG, "onViIntentResult");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        mGlassSdkCallback.onViIntentResult(intentID, resultCode, map);
    }

    /**
     * Has no mCurState guard and does not reset the audio flag. With a callback set, it always
     * reports the given code after the SDK_EXIT change and the scene teardown.
     */
    public static void releaseSDK(SmartErrorCode errorCode) {

        Logger.debug(TAG, "releaseSDK called, errorCode = " + errorCode.name());
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "releaseSDK faile, mGlassSdkCallback is null");
            return;
        }
        onStateChangePhone(SmartGlobalState.SDK_EXIT);
        SceneHandlerManager.getInstance().onSceneDestroy();
        doSdkError(errorCode.name(), errorCode.getMessage());
        Logger.debug(TAG, "releaseSDK done");
    }

    public static void onStateChangePhone(SmartGlobalState state) {
        onStateChangePhone(state, null);
    }

    /**
     * With a callback set, the steps run in this order: store the state, send the Q9991 event with
     * the state name, log it, then push it to the glasses with ext as the binary payload.
     */
    public static void onStateChangePhone(SmartGlobalState newState, Map<String, Object> ext) {
        Logger.info(TAG, "onStateChangePhone newState = " + newState);
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        // Reached only with a callback present. With a null callback, mCurState stays as it was
        // and nothing is sent to the glasses.
        mCurState = newState;
        mGlassSdkCallback.onEvent(SmartErrorCode.Q9991.name(), newState.name(), null);
        SmartLogUtil.logEvent("AGS-Parking", "onStateChangePhone",newState.name());
        sendStateChangeToGlass(newState.toString(), ext);
    }

    public static void startPlaybackExt(String text, Map<String, Object> voiceOptions) {
        Logger.debug(TAG, "startPlaybackExt called，text = " + text + ",ext = " + voiceOptions);
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        SmartLogUtil.logEvent("AGS-Parking", "startPlaybackExt", text);
        mGlassSdkCallback.onStartPlayback(text, voiceOptions, null);
    }

    /**
     * Stops sound 0 and any current playback before starting the new text. The PlayCallback
     * overload below does the same and also passes its callback through.
     */
    public static void startPlayback(String text) {
        Logger.debug(TAG, "startPlayback called");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }

        Logger.info(TAG, "startPlayback: " + text);
        SmartLogUtil.logEvent("AGS-Parking", "startPlayback", text);

        mGlassSdkCallback.onStopPlaySound(0);
        mGlassSdkCallback.onStopPlayback("");
        mGlassSdkCallback.onStartPlayback(text, null, null);
    }

    public static void startPlayback(String text, PlayCallback playCallback) {
        Logger.debug(TAG, "startPlayback called");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }

        Logger.info(TAG, "startPlayback: " + text);
        SmartLogUtil.logEvent("AGS-Parking", "startPlayback", text);

        mGlassSdkCallback.onStopPlaySound(0);
        mGlassSdkCallback.onStopPlayback("");
        mGlassSdkCallback.onStartPlayback(text, null, playCallback);
    }

    /**
     * Unlike startPlayback, this stops only sound 0 and not the current playback. It passes
     * isStreaming, hasNext and msgId to the callback in the options map.
     */
    public static void startStreamingPlayback(String text, boolean hasNext, String msgKey) {
        Logger.debug(TAG, "startStreamingPlayback called");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }

        Logger.info(TAG, "startStreamingPlayback: " + text + ", hasNext: " + hasNext + "msgId: " + msgKey);

        mGlassSdkCallback.onStopPlaySound(0);

        Map<String, Object> streamingMap = new HashMap<>();
        streamingMap.put("isStreaming", true);
        streamingMap.put("hasNext", hasNext);
        streamingMap.put("msgId", msgKey);
        mGlassSdkCallback.onStartPlayback(text, streamingMap, null);
    }


    /**
     * Stops the sound at the same index before starting it again with the streaming flag.
     */
    public static void startPlaySound(int lampLocationCode, boolean isStreamingConnect) {
        Logger.debug(TAG, "startPlaySound called");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        Logger.info(TAG, "startPlaySound index: " + lampLocationCode);

        mGlassSdkCallback.onStopPlaySound(lampLocationCode);
        mGlassSdkCallback.onStartPlaySound(lampLocationCode, isStreamingConnect);
    }

    /**
     * Forwards a state reported by the glasses to the callback as a Q9991 event, and does not
     * change mCurState.
     */
    public static void onStateChangeGlass(String newState) {
        Logger.debug(TAG, "onStateChangeGlass newState" + newState);
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return;
        }
        mGlassSdkCallback.onEvent(SmartErrorCode.Q9991.name(), newState, null);
    }

    /**
     * Does not check the callback. The send does not wait for the glasses, and any exception is
     * logged and swallowed, so the caller never sees a failure.
     */
    public static void sendStateChangeToGlass(String newState, Map<String, Object> ext) {
        AGSRequireData request = createRequest("ACTION_SYNC_STATE_CHANGE", newState, ext);
        Logger.debug(TAG, "[sendRequest] action=" + request.action + ", data=" + request.data);
        try {
            AGSConnectivityManager.getInstance().asyncSendData(request);
        } catch (Exception e) {
            Logger.error(TAG, "[sendRequest] action = " + e.getMessage());
        }
    }

    /**
     * Returns false when no callback is set. For one ISV name, the status comes from a glasses
     * query; every other ISV asks the callback.
     */
    public static boolean onWearDetection() {
        Logger.debug(TAG, "onWearDetection called");
        if (mGlassSdkCallback == null) {
            Logger.error(TAG, "mGlassSdkCallback is null");
            return false;
        }
        String isvName = DeviceInfoAgent.getInstance().getIsvName();
        Logger.debug(TAG, "preRecongnize, CarParking, isvName = " + isvName);
        boolean weared;
        if (isvName.equals("tmjl")) {
            //该ISV的佩戴状态从眼镜端查询
            String strweared = getWearDetectionStatus();
            // Only the exact text "true" counts as worn. The "false" default returned on failure
            // therefore reads as not worn.
            weared = strweared.equals("true");
        } else {
            weared = mGlassSdkCallback.onWearDetection();
        }
        Logger.debug(TAG, "onWearDetection: " + weared);
        return weared;
    }

    /**
     * Returns "false" when the request fails or the response has no data. Otherwise it returns the
     * raw response text unchanged.
     */
    public static String getWearDetectionStatus() {
        AGSRequireData request = createRequest("ACTION_WEAR_DETECTION", "getWearStatus", null);
        String job = "false";
        AGSResponseData response = sendRequest(request);
        if (response != null && response.data != null) {
            job = response.data;
        }
        return job;
    }


    public static void setmGlassSdkCallback(AGSSDKCallback mGlassSdkCallback) {
        SmartInterface.mGlassSdkCallback = mGlassSdkCallback;
    }

    /**
     * renderGlassesUIPay：渲染眼镜界面
     */
    public static void renderGlassesUIPay(String pageType, String type, String shopIcon, String shopName,
                                          String orderInfo, String currencyType, String amount, String actionTips, String transmitData, String content) {
        // Despite its name, this variable holds the glass screen type, not an ISV name.
        String isvName = DeviceInfoAgent.getInstance().getGlassScreenType();
        // 0代表无屏幕
        if (isvName.equals("0")) {
            Logger.info(TAG, "skip the renderGlassesUI");
            return;
        }
        // The result has the shape {pageType, data:{...}, extfo:{scene, transmitData}}. Any field
        // that is null or empty is left out.
        JSONObject pageJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        JSONObject extfo = new JSONObject();

        if (type != null && !type.isEmpty()) {
            dataJson.put("type", type);
        }

        if (shopIcon != null && !shopIcon.isEmpty()) {
            dataJson.put("shopIcon", shopIcon);
        }

        if (shopName != null && !shopName.isEmpty()) {
            dataJson.put("shopName", shopName);
        }

        if (orderInfo != null && !orderInfo.isEmpty()) {
            dataJson.put("orderInfo", orderInfo);
        }

        if (currencyType != null && !currencyType.isEmpty()) {
            dataJson.put("currencyType", currencyType);
        }

        if (amount != null && !amount.isEmpty()) {
            dataJson.put("amount", amount);
        }

        if (actionTips != null && !actionTips.isEmpty()) {
            dataJson.put("actionTips", actionTips);
        }

        // The content argument is stored under titleString, the same key renderGlassesUIToast uses
        // for its text.
        if (content != null && !content.isEmpty()) {
            dataJson.put("titleString", content);
        }

        if (pageType != null && !pageType.isEmpty()) {
            pageJson.put("pageType", pageType);
        }

        if (dataJson != null == !dataJson.isEmpty()) {
            pageJson.put("data", dataJson);
        }

        // extfo is always sent with the parkingPay scene, even when every other argument is empty.
        extfo.put("scene", "parkingPay");
        if (transmitData != null && !transmitData.isEmpty()) {
            extfo.put("transmitData", transmitData);
        }
        pageJson.put("extfo", extfo);
        Logger.info(TAG, "renderGlassesUI: " + pageJson.toJSONString());
        sendUIToGlass(pageJson.toJSONString());
    }

    /**
     * Unlike renderGlassesUIPay, this does not filter any field for null or empty before putting
     * it into the payload.
     */
    public static void renderGlassesUIToast(String pageType, String titleString) {
        String isvName = DeviceInfoAgent.getInstance().getGlassScreenType();
        // 0代表无屏幕
        if (isvName.equals("0")) {
            Logger.info(TAG, "skip the renderGlassesUIToast");
            return;
        }
        JSONObject newFormat = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("titleString", titleString);
        newFormat.put("pageType", pageType);
        newFormat.put("data", data);
        Logger.info(TAG, "renderGlassesUIToast: " + newFormat.toJSONString());
        sendUIToGlass(newFormat.toJSONString());
    }

    /**
     * Takes JSON that is already serialized. It sends the payload without waiting, and an
     * exception is only logged.
     */
    public static void sendUIToGlass(String data) {

        AGSRequireData request = createRequest("ACTION_SYNC_GLASSES_UI", data, null);
        Logger.debug(TAG, "[sendRequest] action=" + request.action + ", data=" + request.data);
        try {
            AGSConnectivityManager.getInstance().asyncSendData(request);
        } catch (Exception e) {
            Logger.error(TAG, "[sendRequest] action = " + e.getMessage());
        }
    }
}
