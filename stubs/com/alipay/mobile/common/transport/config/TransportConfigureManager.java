// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The network SDK's switches: a configured value by item name, else the item's own default. */
public class TransportConfigureManager {
    private static final TransportConfigureManager INSTANCE = new TransportConfigureManager();
    private final Map<String, String> mValues = new ConcurrentHashMap<>();

    public static TransportConfigureManager getInstance() {
        return INSTANCE;
    }

    public String getStringValue(ConfigureItem item) {
        String value = mValues.get(item.getConfigName());
        return value != null ? value : item.getStringValue();
    }
}
