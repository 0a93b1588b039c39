/*
 * Wraps an access-ordered LinkedHashMap whose eldest entry is dropped once a put pushes the size
 * past capacity; every method locks the instance, so reads, which reorder the map, are serialized
 * too.
 */
package com.tencent.qqmusic.splib;

import java.util.LinkedHashMap;
import java.util.Map;

/** A synchronized least-recently-used map of a fixed capacity. */
public class FastLruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public FastLruCache(final int capacity) {
        // The true flag orders by access, so get moves a key to the newest end; e.g. with capacity
        // 2, put a, put b, get a, put c evicts b.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized boolean isAbsent(K key) {
        return !map.containsKey(key);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized int size() {
        return map.size();
    }
}
