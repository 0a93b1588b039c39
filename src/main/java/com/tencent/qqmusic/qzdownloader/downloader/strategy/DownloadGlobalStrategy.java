/*
 * Holds the three fixed ways of reaching a host and a process-wide singleton that shares one
 * HttpDnsStrategy per host. getHttpDnsStrategy creates entries lazily and returns the same object
 * to every caller that asks for a given host. StrategyInfo instances are shared constants, so a
 * caller that needs its own IPInfo should clone() the constant first rather than calling setIPInfo
 * on it.
 */
package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.common.IPInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ways a download may reach its host (the url as it is, or a configured primary or secondary
 * ip), and the http-dns state of each url's host.
 */
public class DownloadGlobalStrategy {
    /**
     * Ids 1 to 3. Only the default strategy allows a proxy, and none uses the configured APN.
     */
    public static final StrategyInfo DEFAULT_STRATEGY = new StrategyInfo(1, true, false);
    public static final StrategyInfo PRIMARY_IP_STRATEGY = new StrategyInfo(2, false, false);
    public static final StrategyInfo SECONDARY_IP_STRATEGY = new StrategyInfo(3, false, false);

    private static volatile DownloadGlobalStrategy instance;
    private final Map<String, HttpDnsStrategy> httpDnsStrategies = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static DownloadGlobalStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadGlobalStrategy.class) {
                if (instance == null) {
                    instance = new DownloadGlobalStrategy();
                }
            }
        }
        return instance;
    }

    /** The http-dns state of host, shared by all urls on it. */
    public HttpDnsStrategy getHttpDnsStrategy(String url, String host) {
        // A null host falls back to the url as the key, so such urls each get their own entry.
        String key = host != null ? host : url;
        HttpDnsStrategy strategy = httpDnsStrategies.get(key);
        if (strategy == null) {
            strategy = new HttpDnsStrategy(host);
            // When two threads race, the loser drops its new object and uses the one already
            // stored, so callers always share one instance.
            HttpDnsStrategy old = httpDnsStrategies.putIfAbsent(key, strategy);
            if (old != null) {
                strategy = old;
            }
        }
        return strategy;
    }

    public static class StrategyInfo implements Cloneable {
        public final int id;
        public final boolean allowProxy;
        public final boolean useConfigApn;
        private IPInfo ipInfo;

        public StrategyInfo(int id, boolean allowProxy, boolean useConfigApn) {
            this.id = id;
            this.allowProxy = allowProxy;
            this.useConfigApn = useConfigApn;
        }

        public IPInfo getIPInfo() {
            return ipInfo;
        }

        public void setIPInfo(IPInfo ipInfo) {
            this.ipInfo = ipInfo;
        }

        @Override
        public StrategyInfo clone() {
            StrategyInfo copy = new StrategyInfo(id, allowProxy, useConfigApn);
            // The copy gets its own IPInfo clone, so setting or changing the copy's ip leaves the
            // original untouched.
            copy.ipInfo = ipInfo == null ? null : ipInfo.clone();
            return copy;
        }

        @Override
        public String toString() {
            return "strategy(" + id + ", proxy=" + allowProxy + ", apn=" + useConfigApn + ", ip=" + ipInfo + ")";
        }
    }
}
