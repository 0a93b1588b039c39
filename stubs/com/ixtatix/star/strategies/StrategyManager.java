// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.strategies;

import com.ixtatix.star.config.StrategyConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The strategy of each app key. */
public class StrategyManager {
    private static final Map<String, StrategyManager> MANAGERS = new ConcurrentHashMap<>();
    public final StrategyConfig config = new StrategyConfig();

    public static StrategyManager get(String appKey) {
        String key = appKey == null ? "" : appKey;
        StrategyManager m = MANAGERS.get(key);
        if (m == null) {
            m = new StrategyManager();
            StrategyManager old = MANAGERS.putIfAbsent(key, m);
            if (old != null) {
                m = old;
            }
        }
        return m;
    }
}
