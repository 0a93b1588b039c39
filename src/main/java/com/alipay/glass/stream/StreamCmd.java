/*
 * Routes JSON payloads that arrive over three channels (client intent, WebSync topics and the
 * websocket) to the matching business handler. Each entry point parses the payload with fastjson,
 * reads the optional "bizType" and "content" keys and resolves bizType through
 * StreamBizType.match. A null match means nothing is dispatched. handleClientIntent,
 * handleWebSyncDownData and handleWssDownData do nothing once the global state is SDK_EXIT;
 * handleAITopic has no such check and is also reached from the "PAY_AI_SCENE" WebSync topic. On a
 * device that is not the glass, WebSync and websocket data are wrapped in a JSON envelope and sent
 * over the device link under "PaySDK". All methods are static and share no fields.
 */
package com.alipay.glass.stream;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.helper.AlipayPayHelper;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.apse.ExceptCaseChecker;
import com.alipay.glass.apse.VerifyIdentityWrapper;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;

public class StreamCmd {
    public static String TAG = "StreamCmd";

    /**
     * 处理客户端下发的意图数据
     */
    public static void handleClientIntent(Context context, String payload) {
        com.alipay.glass.log.Log.i(TAG, "handleClientIntent enter,data = " + payload);
        // Once the SDK has exited, intents are dropped silently, without a log line.
        if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
            return;
        }

        JSONObject param = JSON.parseObject(payload);

        // bizType stays null when the key is absent, so match returns null and the method stops at
        // the warning below.
        String bizType = null;
        if (param.containsKey("bizType")) {
            bizType = param.getString("bizType");
        }

        StreamBizType spmpBizType = StreamBizType.match(bizType);

        com.alipay.glass.log.Log.i(TAG, "handleClientIntent bizType = " + spmpBizType);

        if (spmpBizType == null) {
            com.alipay.glass.log.Log.w(TAG, "handleClientIntent bizType not match!");
            return;
        }

        // Only voice intents are acted on here; other matched types such as Coffee or TopUp fall
        // through to default and are ignored.
        switch (spmpBizType) {
            case IntentAction:
                //语音意图
                AsrIntentManager.getInstance().handleAiData(payload, "", null);
                break;
            default:break;
        }
    }
    /**
     * 处理AI场景的payload
     */
    public static void handleAITopic(Context context, String payload) {
        // The stack trace of a fresh Throwable is appended so the log shows which caller delivered
        // the payload.
        com.alipay.glass.log.Log.i(TAG, "handleAITopic enter, payload= " + payload + Log.getStackTraceString(new Throwable()));
        JSONObject param = JSON.parseObject(payload);
        String bizType = null;
        if (param.containsKey("bizType")) {
            bizType = param.getString("bizType");
        }
        String content = null;
        if (param.containsKey("content")) {
            content = param.getString("content");
        }

        StreamBizType spmpBizType = StreamBizType.match(bizType);

        com.alipay.glass.log.Log.i(TAG, "handle bizType = " + spmpBizType);

        // Only TopUp is forwarded. content is the string under "content", or null when that key is
        // missing.
        if (spmpBizType == StreamBizType.TopUp) {
            AlipayGlassSdk.getInstance(context).getTopUPpImpl().handleAiData(content);
        }
    }
    
    /**
     * 处理 WebSync 下发的数据
     */
    public static void handleWebSyncDownData(Context context, String topic,String bizId, String payload) {
        com.alipay.glass.log.Log.i(TAG, "handleWebSyncDownData enter, topic=" + topic + ", payload= " + payload);

        if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
            com.alipay.glass.log.Log.i(TAG, "handleWebSyncDownData return, curState= SDK_EXIT");
            return;
        }
        // Not a glass device: the data is forwarded instead of handled. For example, topic
        // "PAYMENT_RESULT", bizId "b1" and payload "{}" become
        // {"action":"webSyncDownData","params":{"topic":"PAYMENT_RESULT","bizId":"b1","payload":"{}"}},
        // with the payload nested as a string.
        if (!AlipayGlassSdk.getInstance(context).getGlassSDKImpl().isGlass()) {
            JSONObject json = new JSONObject();
            json.put("action", "webSyncDownData");
            JSONObject params = new JSONObject();
            params.put("topic",topic);
            params.put("bizId",bizId);
            params.put("payload",payload);
            json.put("params", params);
            String dataStr = json.toJSONString();
            DeviceRequireData data = new DeviceRequireData("PaySDK", dataStr);
            AlipayGlassSdk.getInstance(context).getGlassSDKImpl().getGlassCallback().sendDeviceLink(data);
            return;
        }
        // topic must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (topic) {
            case "PAYMENT_RESULT":
                // Payment results are not passed to AlipayPayHelper while the current scene is
                // coffee or top-up.
                if (AlipayGlassSdk.getInstance(context).getSceneData().isCoffee() || AlipayGlassSdk.getInstance(context).getSceneData().isTopUp()) {
                    com.alipay.glass.log.Log.i(TAG, "handleWebSyncDownData PAYMENT_RESULT return, isCoffee or isTopUp");
                    return;
                }
                AlipayPayHelper.handleWebSyncResult(bizId,payload);
                break;
            // The payload is parsed like an AI scene payload, but only a Coffee bizType reaches
            // the coffee handler; any other type is ignored.
            case "PAY_LUCKIN_COFFEE":
                JSONObject param = JSON.parseObject(payload);
                String bizType = null;
                if (param.containsKey("bizType")) {
                    bizType = param.getString("bizType");
                }
                String content = null;
                if (param.containsKey("content")) {
                    content = param.getString("content");
                }

                StreamBizType spmpBizType = StreamBizType.match(bizType);

                com.alipay.glass.log.Log.i(TAG, "handle bizType = " + spmpBizType);

                if (spmpBizType == StreamBizType.Coffee) {
                    AlipayGlassSdk.getInstance(context).getCoffeeImpl().handleAiData(content);
                }
                break;
            case "GLASSES_NOTIFY":
                AsrIntentManager.getInstance().onGlassNotify(payload);
                break;
            // AI scene data goes through handleAITopic, which skips the SDK_EXIT check.
            case "PAY_AI_SCENE":
                handleAITopic(context,payload);
                break;
            default:break;
        }
    }

    /**
     * 处理websocket下发的payload
     */
    public static void handleWssDownData(Context context, String payload) {
        GlobalState curState = GlassStateMachine.getState();
        com.alipay.glass.log.Log.i(TAG, "handleWssDownData enter,data = " + payload + ", curStatu=" + curState);

        if (curState == GlobalState.SDK_EXIT) {
            return;
        }
        // The raw payload becomes the "params" string under action "wssDownData". Unlike the
        // WebSync path there is no return, so parsing and dispatch below still run on a non-glass
        // device.
        if (!AlipayGlassSdk.getInstance(context).getGlassSDKImpl().isGlass()) {
            JSONObject json = new JSONObject();
            json.put("action", "wssDownData");
            json.put("params", payload);
            String dataStr = json.toJSONString();
            DeviceRequireData data = new DeviceRequireData("PaySDK", dataStr);
            AlipayGlassSdk.getInstance(context).getGlassSDKImpl().getGlassCallback().sendDeviceLink(data);
        }
        JSONObject param = JSON.parseObject(payload);

        String bizType = null;
        if (param.containsKey("bizType")) {
            bizType = param.getString("bizType");
        }

        String content = null;
        if (param.containsKey("content")) {
            content = param.getString("content");
        }

        StreamBizType spmpBizType = StreamBizType.match(bizType);

        com.alipay.glass.log.Log.i(TAG, "handle bizType = " + spmpBizType);

        if (spmpBizType == null) {
            com.alipay.glass.log.Log.w(TAG, "handle bizType not match!");
            return;
        }

        // The amount check runs with the raw bizType string for every matched type, before
        // dispatch, including Notice, which the switch then ignores.
        ExceptCaseChecker.getInstance().checkPayAmount(bizType, payload);
        switch (spmpBizType) {
            case VerifyIoTIdentity:
                VerifyIdentityWrapper.getInstance().handleViData(payload, "", null);
                break;
            case IntentAction:
                //语音意图
                AsrIntentManager.getInstance().handleAiData(payload, "", null);
                break;
            case Coffee:
                // This repeated glass check means coffee data is only handled locally on the
                // glass, even though non-glass devices also reach this switch.
                if (AlipayGlassSdk.getInstance(context).getGlassSDKImpl().isGlass()) {
                    AlipayGlassSdk.getInstance(context).getCoffeeImpl().handleAiData(content);
                }
                break;
            case TopUp:
                if (AlipayGlassSdk.getInstance(context).getGlassSDKImpl().isGlass()) {
                    AlipayGlassSdk.getInstance(context).getTopUPpImpl().handleAiData(content);
                }
                break;
            default:break;
        }

    }
}
