/*
 * Wraps UTAnalytics hit sending in static helpers, each of which builds a
 * UTOriginalCustomHitBuilder for a page and event and sends it through the default tracker,
 * catching and printing exceptions thrown while sending. Most helpers first replace a null
 * property map with a fresh one or strip botId keys from the caller's map in place, then copy a
 * non-empty spm into it under spm-cnt. The helpers differ in the fixed event id they pass (19999,
 * 2101, 2001, 2201), in whether they need a current page name, and in which extra properties they
 * set. exposeView tags a view instead of sending a hit.
 */
package com.alibaba.wow.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 老链路 UTrack 封装工具
 */
@Deprecated
public class UtrackUtil {

    public static final String SPM_CNT_KEY = "spm-cnt";

    /**
     * Removes every key equal to botId ignoring case; for example, botId, BOTID and BotId all go
     * while other keys stay. Keys are walked on a copy so that removing from the original map does
     * not disturb the iteration.
     */
    private static void filterBotId(Map<String, String> map) {
        if (map == null) {
            return;
        }

        Map<String, String> clone = new HashMap<>();
        clone.putAll(map);

        Set<String> keySet = clone.keySet();
        if (keySet == null) {
            return;
        }

        Iterator<String> keyIter = keySet.iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            if ("botId".equalsIgnoreCase(key)) {
                map.remove(key);
            }
        }
    }

    public static void sendHit(String pageName, String eventName, Map<String, String> paramsMap, String spm) {
        // Unlike sendCustomHit, a supplied map is used without botId filtering; a null map becomes
        // a new empty one.
        paramsMap = paramsMap == null ? new HashMap<String, String>(8) : paramsMap;
        if (!StringUtils.isEmpty(spm)) {
            paramsMap.put(SPM_CNT_KEY, spm);
        }

        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, 19999, eventName, null, null, paramsMap);
        hitBuilder.setProperty("spm", spm);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光控件
     *
     * @param view       控件引用，请传入View的根Layout控件
     * @param pageName   页面Page名称
     * @param controlKey 控件唯一KEY
     */
    public static void exposeView(View view, String pageName, String controlKey, Map<String, String> properties) {
        // A null map becomes an empty one; a supplied map loses its botId keys in place before
        // being passed with the view, page name and control key to setExposureTag. No spm is added
        // here.
        if (properties == null) {
            properties = createPropertyMap();
        } else {
            filterBotId(properties);
        }

        try {
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageName, controlKey, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCustomHit(String pageName, String eventID, Map<String, String> properties, String spm) {
        // Without a current page name in UTPageHitHelper the method returns at once, so nothing is
        // sent and the caller's map is left untouched.
        if (TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            return;
        }

        if (properties == null) {
            properties = createPropertyMap();
        } else {
            filterBotId(properties);
        }

        if (!StringUtils.isEmpty(spm)) {
            properties.put(SPM_CNT_KEY, spm);
        }

        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, 2101, eventID, null, null, properties);
        hitBuilder.setProperty("spm", spm);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCustomHitWithScm(String pageName, String eventID, Map<String, String> properties, String spm, String scm) {
        if (TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            return;
        }

        if (properties == null) {
            properties = createPropertyMap();
        } else {
            filterBotId(properties);
        }

        if (!StringUtils.isEmpty(spm)) {
            properties.put(SPM_CNT_KEY, spm);
        }

        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, 2101, eventID, null, null, properties);
        // Unlike sendCustomHit, spm and scm become builder properties only when non-empty. For
        // example, spm a.b with an empty scm sets spm-cnt and spm but no scm.
        if (!TextUtils.isEmpty(spm)) {
            hitBuilder.setProperty("spm", spm);
        }
        if (!TextUtils.isEmpty(scm)) {
            hitBuilder.setProperty("scm", scm);
        }

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEventHit(String pageName, String eventID, Map<String, String> properties) {
        // Neither spm nor botId handling applies here; the map goes to the builder as given, with
        // both event arguments null.
        properties = properties == null ? new HashMap<String, String>(8) : properties;
        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, 2001, eventID, null, null, properties);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> createPropertyMap() {
        // Returns a new mutable map so later puts such as spm-cnt succeed.
        return new HashMap<>(4);
    }

    public static boolean isVoiceOverEnabled(Context context) throws RuntimeException {
        boolean bEnabled = false;
        if (null == context) {
            return false;
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }

        boolean enabled = accessibilityManager.isEnabled();
        boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
        // Counts as enabled only when accessibility is on and touch exploration is active; a null
        // context or a missing AccessibilityManager yields false. UTrackInitializer uses this to
        // set its x-a-o property.
        if (enabled && touchExplorationEnabled) {
            bEnabled = true;
        }
        return bEnabled;
    }

    public static void sendCustomHitWithArgs(String pageName, String eventID, String eventArg1, String eventArg2, Map<String, String> properties, String spm) {
        // Same preparation as sendCustomHit but without the current-page check, and the two event
        // arguments are passed through to the builder.
        if (properties == null) {
            properties = createPropertyMap();
        } else {
            filterBotId(properties);
        }

        if (!StringUtils.isEmpty(spm)) {
            properties.put(SPM_CNT_KEY, spm);
        }

        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, 2201, eventID, eventArg1, eventArg2, properties);
        hitBuilder.setProperty("spm", spm);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
