// Stand-in for the efs reporting SDK's RemoteConfigManager (not served by any registry): the remote config; with no config server it holds only what is set locally.
package com.efs.sdk.base.core.config.remote;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.listener.IWPKConfigListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public IConfigRefreshAction refreshAction;
    public final List<IWPKConfigListener> configListeners = new CopyOnWriteArrayList<>();
    public final Switcher switcher = new Switcher();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // no config server to fetch from: the local values stay
    }

    public String getValue(String key, String defaultValue) {
        String value = key == null ? null : values.get(key);
        return value != null ? value : defaultValue;
    }

    public Map<String, String> getAllValues() {
        return new HashMap<>(values);
    }

    public static class Switcher {
        private volatile boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
