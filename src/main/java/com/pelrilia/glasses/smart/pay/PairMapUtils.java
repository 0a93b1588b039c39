/*
 * Builds a Map from exactly eight key/value pairs by wrapping each pair in an entry and passing
 * the array to MapCompat.ofEntries.
 */
package com.pelrilia.glasses.smart.pay;

import java.util.AbstractMap;
import java.util.Map;

import compat.MapCompat;

public final class PairMapUtils {

    /**
     * 以八组 key/value 构建Map
     */
    public static Map ofPairs(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3,
            Object key4, Object value4, Object key5, Object value5, Object key6, Object value6, Object key7,
            Object value7, Object key8, Object value8) {
        // Entries are passed in argument order. How duplicate or null keys are handled depends on
        // MapCompat.ofEntries.
        return MapCompat.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(key1, value1),
                new AbstractMap.SimpleEntry<>(key2, value2), new AbstractMap.SimpleEntry<>(key3, value3),
                new AbstractMap.SimpleEntry<>(key4, value4), new AbstractMap.SimpleEntry<>(key5, value5),
                new AbstractMap.SimpleEntry<>(key6, value6), new AbstractMap.SimpleEntry<>(key7, value7),
                new AbstractMap.SimpleEntry<>(key8, value8)});
    }
}
