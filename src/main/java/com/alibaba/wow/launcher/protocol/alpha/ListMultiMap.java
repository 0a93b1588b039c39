/*
 * Maps each key to an ArrayList of values and keeps a running count of all values across keys in
 * size, which every add and remove path updates. Duplicate values are allowed, both under one key
 * and across keys.
 */
package com.alibaba.wow.launcher.protocol.alpha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListMultiMap<K, V> {
    private HashMap<K, List<V>> map = new HashMap<>();
    /**
     * Counts total values over all lists, not keys; for example, put(a,x), put(a,y), put(b,x)
     * gives 3.
     */
    private int size = 0;

    public void clear() {
        map.clear();
        size = 0;
    }

    public boolean containsEntry(K key, V value) {
        if (!containsKey(key)) {
            return false;
        } else {
            List<V> list = get(key);
            return null != list && !list.isEmpty() && list.contains(value);
        }
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public boolean containsValue(V value) {
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> list = entry.getValue();
            if (null != list && list.contains(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param key
     * @return null if not exists
     */
    public List<V> get(K key) {
        // Returns the stored list itself, so adding or removing through it changes the map but not
        // size.
        return map.get(key);
    }

    public boolean isEmpty() {
        // Checks values, not keys, so a key left with an empty list leaves the map empty here
        // while containsKey stays true.
        return size <= 0;
    }

    public void put(K key, V value) {
        if (map.containsKey(key)) {
            List<V> list = map.get(key);
            list.add(value);
        } else {
            List<V> list = new ArrayList<V>();
            list.add(value);
            map.put(key, list);
        }
        ++size;
    }

    /**
     * @param key
     * @param value
     * @return null if not exists
     */
    public V removeValue(K key, V value) {
        List<V> list = map.get(key);
        if (null == list || list.isEmpty()) {
            return null;
        }

        // List.remove(Object) drops only the first equal element, so one duplicate stays behind; a
        // now-empty list is left under its key.
        if (list.remove(value)) {
            --size;
            return value;
        } else {
            return null;
        }
    }

    /**
     * @param key
     * @return null if not exists
     */
    public List<V> removeKey(K key) {
        List<V> list = map.remove(key);
        if (null != list && !list.isEmpty()) {
            size -= list.size();
        }
        return list;
    }

    /**
     *
     * @param value
     * @return the value you put in, null if not exists
     */
    public V removeValueFromAll(V value) {
        boolean hasRemovedValue = false;
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> list = entry.getValue();
            // Removes one occurrence per key, so a value put twice under the same key survives
            // once.
            if (null != list && list.contains(value)) {
                list.remove(value);
                --size;
                hasRemovedValue = true;
            }
        }
        return hasRemovedValue ? value : null;
    }


    public int size() {
        return size;
    }

    @Override
    public String toString() {
        return map.toString();
    }

}
