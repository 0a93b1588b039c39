package com.tencent.qqmusic.innovation.common.util;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * A named in-memory cache holding at most a given number of entries (least recently used dropped
 * first). One instance per name.
 */
public final class CacheMemoryUtils {

    private static final Map<String, CacheMemoryUtils> CACHE_MAP = new HashMap<>();

    private final LruCache<String, Object> cache;

    private CacheMemoryUtils(int maxCount) {
        cache = new LruCache<>(Math.max(1, maxCount));
    }

    public static CacheMemoryUtils getInstance(String cacheKey, int maxCount) {
        synchronized (CACHE_MAP) {
            CacheMemoryUtils instance = CACHE_MAP.get(cacheKey);
            if (instance == null) {
                instance = new CacheMemoryUtils(maxCount);
                CACHE_MAP.put(cacheKey, instance);
            }
            return instance;
        }
    }

    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        cache.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return key == null ? null : (T) cache.get(key);
    }

    public Object remove(String key) {
        return key == null ? null : cache.remove(key);
    }

    public void clear() {
        cache.evictAll();
    }
}
