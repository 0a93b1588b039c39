/*
 * Receives ACCS events for its bound services. Service creation, incoming data, responses and send
 * results are reported through AccsEventType, and data, responses and send results are also
 * forwarded to the AccsCenter singleton. Incoming bytes are decoded to a string, reported, then
 * parsed as JSON before dispatch. Connection, bind, unbind and anti-brush events are only logged.
 */
package com.alibaba.wow.push.service;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.push.accs.AccsCenter;
import com.alibaba.wow.push.utils.AccsEventType;
import com.alibaba.wow.push.utils.PushLog;
import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CallbackService
 * @Description: ACCS，Agoo external intent service.
 */
@Keep
public class CallbackService extends TaoBaseService {
    private static final String TAG = "CallbackService";

    @Override
    public void onCreate() {
        super.onCreate();
        // One serviceCreate success event is reported each time the service is created.
        AccsEventType.serviceCreate.reportSuccess(null);
    }

    @Override
    public void onAntiBrush(boolean result, ExtraInfo extraInfo) {
        PushLog.logDebug(TAG, "accs onAntiBrush result:" + result);
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        PushLog.logDebug(TAG, "Service " + serviceId + " onBind, errCode:" + errorCode);
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        PushLog.logDebug(TAG, "accs connected from ai-message-hub, info:" + connectInfo);
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // data must be non-null, since new String(data) would throw before anything is reported.
        // Decoding uses the platform default charset, which is UTF-8 on Android.
        String dataString = new String(data);
        Map<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("serviceId", serviceId);
        extrasMap.put("userId", userId);
        extrasMap.put("dataId", dataId);
        extrasMap.put("data", dataString);
        // The raw text is reported before parsing, so a payload that is not valid JSON is still
        // reported but never dispatched.
        AccsEventType.onData.reportSuccess(extrasMap);
        try{
            JSONObject jsonObject = JSON.parseObject(dataString);
            // Only JSONException is caught here, so any other exception from parsing or from
            // AccsCenter's dispatch propagates out of onData.
            AccsCenter.getInstance().dispatchData(serviceId, userId, dataId, jsonObject, extraInfo);
        }catch (JSONException jsonException) {
            PushLog.logError(TAG, "accs msg parse json error:" + jsonException.getMessage());
        }
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        PushLog.logError(TAG, "accs disconnected from ai-message-hub, info:" + connectInfo);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, ExtraInfo extraInfo) {
        // Dispatch happens before reporting. The report maps a null bytes array to the text "null"
        // and otherwise decodes it with the default charset.
        AccsCenter.getInstance().dispatchResponse(serviceId, dataId, errorCode, bytes, extraInfo);
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", serviceId);
        map.put("dataId", dataId);
        map.put("errorCode", errorCode);
        map.put("response", bytes == null ? "null" : new String(bytes));
        AccsEventType.onResponse.reportSuccess(map);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        // The send result is dispatched first, then reported with the same ids. errorCode is boxed
        // to an Integer in the map.
        AccsCenter.getInstance().dispatchSendData(serviceId, dataId, errorCode, extraInfo);
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", serviceId);
        map.put("dataId", dataId);
        map.put("errorCode", errorCode);
        AccsEventType.sendData.reportSuccess(map);
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        PushLog.logDebug(TAG, "accs onUnbind! serviceId:" + serviceId + " errorCode:" + errorCode);
    }
}
