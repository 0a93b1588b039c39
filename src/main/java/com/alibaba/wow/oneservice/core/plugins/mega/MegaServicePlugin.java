/*
 * Bridges OneService calls to Mega abilities through a MegaServiceProtocol proxy and turns
 * fastjson results into org.json objects for the OneServiceCallback. syncCall waits on
 * invokeMegaAbility and answers the callback with either success or failure. asyncCall registers
 * the callback with CallbackUtil under a new UUID. It then forwards each later WowServiceResponse
 * to that callback as an event keyed by the id. Exceptions raised while a call is being set up or
 * made are reported with code "-100".
 */
package com.alibaba.wow.oneservice.core.plugins.mega;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.mega.oneService.CallbackUtil;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "Mega", name = "MegaAbility")
public class MegaServicePlugin extends BaseOneServicePlugin {
    /**
     * Per-instance proxy resolved when the plugin is constructed; every ability call in this class
     * goes through it.
     */
    private final MegaServiceProtocol sMegaProxy =
            ProtocolManager.getProtocolProxy(MegaServiceProtocol.class);

    @OneServiceMethod
    public void asyncCall(String megaAbilityKey, String method, JSONObject params, OneServiceCallback oneServiceCallback) {
        try {
            // A random UUID keeps concurrent async calls apart, because CallbackUtil routes events
            // by this id.
            String callbackId = generateListenerId();
            WowServiceCallback callback = new WowServiceCallback() {
                @Override
                public void onResponse(WowServiceResponse wowServiceResponse) {
                    // A null response still produces an event carrying an empty JSON object, so
                    // the caller is answered either way.
                    if (wowServiceResponse == null) {
                        CallbackUtil.notifyEvent(callbackId, fastJson2JsonObject(new com.alibaba.fastjson.JSONObject()), oneServiceCallback);
                        OneServiceLogUtils.logInfo(TAG, "asyncCall: 接口回调参数上报>> response is null");
                        return;
                    }
                    CallbackUtil.notifyEvent(callbackId, fastJson2JsonObject(wowServiceResponse.getResult()), oneServiceCallback);
                    OneServiceLogUtils.logInfo(TAG, "asyncCall: 接口调用回调上报>> response :" + fastJson2JsonObject(wowServiceResponse.getResult()));
                }
            };
            // Registered before callMegaAbility is issued, so the id is already added to
            // CallbackUtil even if the proxy calls onResponse before the call returns.
            CallbackUtil.notifyAdd(callbackId, oneServiceCallback);
            sMegaProxy.callMegaAbility(megaAbilityKey, method, params, callback);
            OneServiceLogUtils.logInfo(TAG, "asyncCall: 接口调用参数上报>> getEventKey : " + getEventKey(megaAbilityKey, method) + ", params :" + params);
        } catch (Exception e) {
            // Catches only exceptions thrown while registering or issuing the call; exceptions
            // inside onResponse are not caught here.
            oneServiceCallback.failed("-100", "syncCall error", e.getMessage());

        }
    }

    @OneServiceMethod
    public void syncCall(String megaAbilityKey, String method, JSONObject params, OneServiceCallback oneServiceCallback) {
        try {
            OneServiceLogUtils.logInfo(TAG, "syncCall : 参数上报syncCall调用之前>> abilityKey : " + megaAbilityKey + ", methodName :" + method + ", params :" + params);
            // Blocks the calling thread until the proxy returns the response.
            WowServiceResponse response = sMegaProxy.invokeMegaAbility(megaAbilityKey, method, params);
            if (response == null) {
                oneServiceCallback.failed("-100", "syncCall error", "response is null");
                return;
            }
            oneServiceCallback.success(fastJson2JsonObject(response.getResult()));
            OneServiceLogUtils.logInfo(TAG, "syncCall : 参数上报syncCall调用后>> getEventKey : " + getEventKey(megaAbilityKey, method) + ", params :" + params + ", response :" + fastJson2JsonObject(response.getResult()));
        } catch (Exception e) {
            oneServiceCallback.failed("-100", "syncCall error", e.getMessage());
        }
    }

    /**
     * Round-trips the fastjson object through its JSON text. Null input, or text that org.json
     * cannot parse, gives an empty object, so callers never receive null.
     */
    private JSONObject fastJson2JsonObject(com.alibaba.fastjson.JSONObject fastJsonObject) {
        if (fastJsonObject == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(fastJsonObject.toJSONString());
        } catch (JSONException e) {
            OneServiceLogUtils.logError("MegaServicePlugin", "fastJson2JsonObject error" + e.getMessage());
        }
        return new JSONObject();
    }

    private String generateListenerId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Example: ability "scan" with method "start" gives "scan_start".
     */
    private String getEventKey(String abilityKey, String methodName) {
        return abilityKey + "_" + methodName;
    }

    private void sendEventToFlutter(String abilityKey, String methodName, JSONObject object) {
        // Posted to the main looper so FlutterBoost gets the event on the UI thread, named by
        // getEventKey, with the object converted to a map.
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    FlutterBoost.instance().sendEventToFlutter(getEventKey(abilityKey, methodName), ConvertUtil.jsonObjectToMap(object));
                });
    }


}
