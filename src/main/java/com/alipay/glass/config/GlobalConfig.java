package com.alipay.glass.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches of the glass SDK by section and key ("scan_backflow", "business", ...). Values come from
 * the host's extInfo ("globalConfig": a JSON object of sections) and from updateConfig; a key that is
 * not set answers the caller's default. Listeners hear about changes of their key.
 */
public class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /** Told when a key's value changes. */
    public abstract static class ConfigChangedCallback<T> {
        protected abstract void onConfigChanged(T oldValue, T newValue);
    }

    private final JSONObject config = new JSONObject(new ConcurrentHashMap<String, Object>());
    private final Map<String, List<ConfigChangedCallback<?>>> callbacks = new ConcurrentHashMap<>();
    private volatile GlassMetaInfo metaInfo;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(GlassMetaInfo metaInfo, Map<String, Object> extInfo) {
        this.metaInfo = metaInfo;
        Object given = extInfo == null ? null : extInfo.get("globalConfig");
        if (given != null) {
            updateConfig(given instanceof String ? JSON.parseObject((String) given) : (JSONObject) JSON.toJSON(given));
        }
    }

    /** There is no config server to ask here; the values in force stay. */
    public void triggerFetchConfig() {
        Log.i(TAG, "triggerFetchConfig: no config server, keeping " + config.keySet());
    }

    /** Merges sections into the config and tells the listeners of each changed key. */
    public synchronized void updateConfig(JSONObject sections) {
        if (sections == null) {
            return;
        }
        for (String section : sections.keySet()) {
            JSONObject values = sections.getJSONObject(section);
            if (values == null) {
                continue;
            }
            JSONObject current = config.getJSONObject(section);
            if (current == null) {
                current = new JSONObject();
                config.put(section, current);
            }
            for (String key : values.keySet()) {
                Object old = current.get(key);
                Object now = values.get(key);
                current.put(key, now);
                if (old == null ? now != null : !old.equals(now)) {
                    notifyChanged(section, key, old, now);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyChanged(String section, String key, Object old, Object now) {
        List<ConfigChangedCallback<?>> list = callbacks.get(section + "/" + key);
        if (list == null) {
            return;
        }
        for (ConfigChangedCallback cb : list) {
            try {
                cb.onConfigChanged(old, now);
            } catch (Throwable t) {
                Log.e(TAG, "onConfigChanged " + key + " failed", t);
            }
        }
    }

    public <T> void register(String section, String key, ConfigChangedCallback<T> callback) {
        callbacks.computeIfAbsent(section + "/" + key, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** The value of section/key converted to the default's type, or the default when unset or unreadable. */
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String section, String key, T defaultValue) {
        JSONObject values = config.getJSONObject(section);
        Object v = values == null ? null : values.get(key);
        if (v == null) {
            return defaultValue;
        }
        if (defaultValue == null) {
            return (T) v;
        }
        try {
            return (T) com.alibaba.fastjson.util.TypeUtils.castToJavaBean(v, defaultValue.getClass());
        } catch (Exception e) {
            Log.w(TAG, "config " + section + "/" + key + " is not a " + defaultValue.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public GlassMetaInfo getMetaInfo() {
        return metaInfo;
    }
}
