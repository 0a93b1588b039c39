/*
 * Reports failed MTOP calls. Every call to record emits a visible event through NetworkLog; in
 * debug or beta builds, each registered listener also receives a JSON summary. The listener set is
 * static and shared by all callers, and a listener stays in it until it is removed.
 */
package com.alibaba.wow.network.mtop.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.network.mtop.data.WowMTopResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

public class NetworkRecord {

    /**
     * Evaluated once at class load, so later changes to the debug or beta state do not affect it.
     */
    private static final boolean enable = WowApp.isDebug() || WowApp.isBeta();

    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, and the order in
     * which listeners are notified is not specified.
     */
    private static final Set<NetworkListener> listeners = new HashSet<>();

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkListener {
        void onError(String type, String jsonInfo);
    }

    private static String extractNetworkBaseInfo(String type, WowMTopResponse response, MtopResponse mtopResponse) {
        Map<String, String> baseInfo = new HashMap<>();
        try {
            baseInfo.put("code", type);
            if (response != null) {
                // If response.data is null this line throws. The catch logs it and returns null,
                // and record then passes that null to the listeners.
                baseInfo.put("traceId", response.data.traceId);
                baseInfo.put("msgInfo", response.data.msgInfo);
                baseInfo.put("msgCode", response.data.msgCode);
            }
            if (mtopResponse != null) {
                baseInfo.put("api", mtopResponse.getApi());
                baseInfo.put("retInfo", mtopResponse.getRetMsg());
                baseInfo.put("retCode", mtopResponse.getRetCode());
            }

            return JSON.toJSONString(baseInfo);
        } catch (Exception e) {
            NetworkLog.e("NetworkRecord", "extractNetworkBaseInfo error: " + e.getMessage());
            return null;
        }
    }

    public static void record(String type, WowMTopResponse response, MtopResponse mtopResponse) {
        // The api comes from response, else from mtopResponse, else it is the string "null"; the
        // message is mtopResponse's toString or "null". This runs before the enable check, so
        // release builds report it too.
        NetworkLog.visible(String.valueOf(response != null ? response.api : mtopResponse != null ? mtopResponse.getApi() : null), String.valueOf(mtopResponse));
        if (!enable || listeners.isEmpty()) {
            return;
        }

        String baseInfo = extractNetworkBaseInfo(type, response, mtopResponse);
        for (NetworkListener listener : listeners) {
            listener.onError(type, baseInfo);
        }
    }
}
