/*
 * Bridges JS/Flutter subscriptions onto Orange remote config, with one Orange listener per
 * namespace kept for the life of this object. listeners maps each namespace to its current
 * subscriber, and registered marks the namespaces already handed to Orange. The Orange listener
 * looks up the subscriber on every update, so subscribing again replaces it and unsubscribing
 * silences it without touching Orange.
 */
package com.alibaba.wow.oneservice.impl.orange;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.oneservice.protocol.orange.WowOrangeServiceProtocol;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote config (Orange) for JS/Flutter. Each namespace is registered with Orange once; updates go
 * to the listener that subscribed it last, until it is unsubscribed. With update the listener also
 * gets the current configs at once.
 */
@Route(path = "/service/orange")
public class WowOrangeServiceImpl implements WowOrangeServiceProtocol {

    private final Map<String, WowOrangeServiceProtocol.OConfigListener> listeners = new ConcurrentHashMap<>();
    /**
     * Entries are never removed, so a namespace that is unsubscribed and later subscribed again
     * reuses its first Orange listener.
     */
    private final Map<String, Boolean> registered = new ConcurrentHashMap<>();

    @Override
    public void subscribeConfigs(String[] groupNamespace, WowOrangeServiceProtocol.OConfigListener configListener, boolean update) {
        if (groupNamespace == null || configListener == null) {
            return;
        }
        for (String namespace : groupNamespace) {
            listeners.put(namespace, configListener);
            // putIfAbsent returns null only for the first caller, so even concurrent subscriptions
            // register each namespace with Orange once.
            if (registered.putIfAbsent(namespace, Boolean.TRUE) == null) {
                OrangeConfig.getInstance().registerListener(new String[]{namespace}, new com.taobao.orange.OConfigListener() {
                    @Override
                    public void onConfigUpdate(String ns, Map<String, String> args) {
                        // The subscriber is read at update time rather than captured, so the
                        // latest one for namespace gets the update. The ns that Orange passes is
                        // ignored in favour of namespace.
                        WowOrangeServiceProtocol.OConfigListener listener = listeners.get(namespace);
                        if (listener != null) {
                            listener.onConfigUpdate(namespace, args);
                        }
                    }
                });
            }
            if (update) {
                // Delivered synchronously on the calling thread, before the next namespace in the
                // array is handled.
                configListener.onConfigUpdate(namespace, getConfigs(namespace));
            }
        }
    }

    @Override
    public void unsubscribeConfigs(String[] groupNamespace) {
        if (groupNamespace == null) {
            return;
        }
        for (String namespace : groupNamespace) {
            listeners.remove(namespace);
        }
    }

    @Override
    public String getConfig(String namespace, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(String namespace) {
        return OrangeConfig.getInstance().getConfigs(namespace);
    }

    @Override
    public String getCustomConfig(String namespace, String key) {
        return OrangeConfig.getInstance().getCustomConfig(namespace, key);
    }
}
