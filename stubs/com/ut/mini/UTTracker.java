// Stand-in for the UT analytics SDK's tracker. No log server is reachable here: hits get the
// global properties and the current page, are written to android.util.Log and the last ones are
// kept in memory (getSentHits).
package com.ut.mini;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final int KEEP = 200;

    private final Map<String, String> globalProperties = new HashMap<>();
    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<Object, Boolean> skipped = new WeakHashMap<>();
    private final LinkedList<Map<String, String>> sent = new LinkedList<>();
    private final Map<View, Map<String, String>> exposureTags = new WeakHashMap<>();

    public synchronized void setGlobalProperty(String key, String value) {
        if (key == null) return;
        if (value == null) globalProperties.remove(key); else globalProperties.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) return;
        Map<String, String> all = new HashMap<>(globalProperties);
        all.putAll(hit);
        sent.add(all);
        while (sent.size() > KEEP) sent.removeFirst();
        Log.d("UTTracker", "hit " + all);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sent);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        if (page == null) return;
        skipped.remove(page);
        pageNames.put(page, pageName);
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public synchronized void pageDisAppear(Object page) {
        if (page == null) return;
        String name = pageNames.remove(page);
        Map<String, String> props = pageProperties.remove(page);
        boolean skip = skipped.remove(page) != null;
        if (!skip && name != null) {
            Map<String, String> hit = new HashMap<>();
            if (props != null) hit.putAll(props);
            hit.put(UTHitBuilders.UTHitBuilder.FIELD_PAGE, name);
            hit.put(UTHitBuilders.UTHitBuilder.FIELD_EVENT_ID, "2001");
            send(hit);
        }
        if (name != null && name.equals(UTPageHitHelper.getInstance().getCurrentPageName())) {
            UTPageHitHelper.getInstance().setCurrentPageName(null);
        }
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (page == null) return;
        pageNames.put(page, pageName);
        UTPageHitHelper.getInstance().setCurrentPageName(pageName);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) return;
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<>();
            pageProperties.put(page, props);
        }
        props.putAll(properties);
    }

    public synchronized void skipPage(Object page) {
        if (page != null) skipped.put(page, Boolean.TRUE);
    }

    public void setExposureTag(View view, String pageName, String controlKey, Map<String, String> properties) {
        if (view == null) return;
        Map<String, String> tag = new HashMap<>();
        if (properties != null) tag.putAll(properties);
        tag.put("page", pageName);
        tag.put("control", controlKey);
        synchronized (this) {
            exposureTags.put(view, tag);
        }
    }

    public synchronized Map<String, String> getExposureTag(View view) {
        return exposureTags.get(view);
    }
}
