/*
 * Adapts tracking calls to UTrackEventTool and UTrackPageTool, and first converts every property
 * map to a string map. Page-level calls either take an explicit target or use the activity
 * returned by WowApp.getCurrentActivity(). A target that is not an Activity is ignored without
 * error, so a call made when there is no current activity has no effect.
 */
package com.alibaba.wow.oneservice.impl.ut;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.UTrackEventTool;
import com.alibaba.wow.UTrackPageTool;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.protocol.ut.WowUTServiceProtocol;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/service/ut")
public class WowUTServiceImpl implements WowUTServiceProtocol {
    /**
     * Builds a new map, so the caller's map is not altered. A null map yields an empty map, and
     * each value goes through String.valueOf, so {count=3, on=true, x=null} becomes {count="3",
     * on="true", x="null"}.
     */
    private Map<String, String> copyToStringMap(Map<String, Object> map) {
        if (map == null) {
            return new HashMap<>();
        }
        Map<String, String> retMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            retMap.put(key, String.valueOf(value));
        }
        return retMap;
    }

    @Override
    public void setUserObject(Object object) {
        if (object instanceof Activity) {
            UTrackPageTool.updatePage((Activity) object);
        }
    }

    @Override
    public void trackEvent(String pageName, String controlName, int eventId, Map<String, Object> properties, String spm) {
        // UTrackEventTool takes eventId before controlName, so the arguments are passed in a
        // different order from this method's parameters.
        UTrackEventTool.trackEvent(pageName, eventId, controlName, spm, copyToStringMap(properties));
    }

    @Override
    public void trackPageEvent(String pageName, String eventName, Map<String, Object> properties, String spm) {
        UTrackEventTool.trackPageEvent(pageName, eventName, spm, copyToStringMap(properties));
    }

    @Override
    public void updatePage() {
        setUserObject(WowApp.getCurrentActivity());
    }

    @Override
    public void trackPage(String pageName) {
        // The given name is set as the page alias of the current activity through setPageAlias,
        // rather than through setPageName.
        setPageAlias(WowApp.getCurrentActivity(), pageName);
    }

    @Override
    public void trackCustomEvent(String pageName, int eventId, String eventContent, String eventLevel, String controlId, Map<String, Object> properties, String controlName) {
        UTrackEventTool.trackCustomEvent(pageName, eventId, eventContent, eventLevel, controlId, controlName, copyToStringMap(properties), true);
    }

    @Override
    public void setGlobalProperties(Map<String, Object> properties) {
        // Properties are bound only to the activity that is current at call time, not to every
        // page.
        bindPageProperties(WowApp.getCurrentActivity(), properties);
    }

    @Override
    public void bindPageProperties(Object object, Map<String, Object> properties) {
        if (object instanceof Activity) {
            UTrackPageTool.setPageProperties((Activity) object, copyToStringMap(properties));
        }
    }

    @Override
    public void setPageName(String pageName) {
        bindPageName(WowApp.getCurrentActivity(), pageName);
    }

    @Override
    public void bindPageName(Object object, String pageName) {
        if (object instanceof Activity) {
            UTrackPageTool.setPageName((Activity) object, pageName);
        }
    }

    @Override
    public void setPageAlias(Object object, String alias) {
        if (object instanceof Activity) {
            UTrackPageTool.setPageAlias((Activity) object, alias);
        }
    }
}
