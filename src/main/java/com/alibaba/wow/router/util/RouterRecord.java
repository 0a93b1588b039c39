/*
 * Reports each routed Postcard. record always writes a debug log line. When WowApp reports debug
 * or development mode, it also turns the postcard into a JSON summary handed to every registered
 * listener. Listeners are kept in one static set shared by the whole process.
 */
package com.alibaba.wow.router.util;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.app.WowApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RouterRecord {
    /**
     * Evaluated once when the class loads, so later changes to the app flags are not seen.
     */
    private static final boolean recordEnabled = WowApp.isDebug() || WowApp.isDevelopment();
    /**
     * A HashSet, so adding the same listener twice registers it once, and notification order is
     * not fixed.
     */
    private static final Set<RouterListener> listeners = new HashSet<>();

    public static void addListener(RouterListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(RouterListener listener) {
        listeners.remove(listener);
    }

    public static void record(Postcard postcard) {
        RouterLog.logDebug("RouterRecord", "record: " + postcard.toString());
        if (recordEnabled && !listeners.isEmpty()) {
            // Built once and shared by all listeners, and skipped entirely when nobody is
            // listening.
            String postcardInfo = extractPostcardBaseInfo(postcard);
            for (RouterListener listener : listeners) {
                listener.onRoute(postcardInfo);
            }
        }
    }

    private static String extractPostcardBaseInfo(Postcard postcard) {
        Map<String, Object> destMap = new HashMap<>();
        try {
            destMap.put("path", postcard.getPath());
            destMap.put("group", postcard.getGroup());
            destMap.put("uri", postcard.getUri());
            destMap.put("data", postcard.getUri());
            destMap.put("action", postcard.getAction());
            destMap.put("type", postcard.getType());
            destMap.put("extras", postcard.getExtras());
            return JSON.toJSONString(destMap);
        } catch (Exception e) {
            RouterLog.logError("RouterRecord", "extractPostcardBaseInfo error: " + e.getMessage());
        }
        return "";
    }

    public interface RouterListener {
        void onRoute(String summary);
    }
}
