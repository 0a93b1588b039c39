// Stand-in for the Orange remote config SDK (com.taobao.orange.OrangeConfig). No config server is
// reachable here: namespaces hold only what is put locally (none at start), reads fall back to the
// caller's default, and listeners hear of local updates.
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Map<String, String> customConfigs = new ConcurrentHashMap<>();
    private final Map<String, List<OBaseListener>> listeners = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile OConfig config;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }

    public OConfig getConfig() {
        return config;
    }

    public String getConfig(String namespace, String key, String defaultVal) {
        Map<String, String> ns = namespace == null ? null : configs.get(namespace);
        String v = ns == null || key == null ? null : ns.get(key);
        return v == null ? defaultVal : v;
    }

    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> ns = namespace == null ? null : configs.get(namespace);
        return ns == null ? null : new HashMap<>(ns);
    }

    public String getCustomConfig(String namespace, String defaultVal) {
        String v = namespace == null ? null : customConfigs.get(namespace);
        return v == null ? defaultVal : v;
    }

    public void registerListener(String[] namespaces, OBaseListener listener) {
        registerListener(namespaces, listener, true);
    }

    /** append = false replaces the namespace's earlier listeners. */
    public void registerListener(String[] namespaces, OBaseListener listener, boolean append) {
        if (namespaces == null || listener == null) return;
        for (String ns : namespaces) {
            if (ns == null) continue;
            List<OBaseListener> list = listeners.get(ns);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(ns, list);
            }
            if (!append) list.clear();
            if (!list.contains(listener)) list.add(listener);
        }
    }

    public void unregisterListener(String[] namespaces, OBaseListener listener) {
        if (namespaces == null) return;
        for (String ns : namespaces) {
            List<OBaseListener> list = ns == null ? null : listeners.get(ns);
            if (list != null) list.remove(listener);
        }
    }
}
