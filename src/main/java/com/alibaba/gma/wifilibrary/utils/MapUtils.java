/*
 * Builds a mutable String-keyed map from alternating key and value arguments, and serializes such
 * maps to JSON; the trace helpers build their payloads with it.
 */
package com.alibaba.gma.wifilibrary.utils;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    
    private MapUtils() {
    }

    /**
     * Throws IllegalArgumentException for a null array, an odd argument count, or a key that is
     * not a String. Values may be null, and a repeated key keeps the later value, so of("a", 1,
     * "a", 2) gives {a=2}.
     */
    public static Map<String, Object> of(Object... keyVals) {
        if (keyVals == null) {
            throw new IllegalArgumentException("keyVals cannot be null");
        }
        
        if (keyVals.length % 2 != 0) {
            throw new IllegalArgumentException(
                "Arguments length must be even (key-value pairs)");
        }
        
        // Use HashMap to allow null values
        // Pre-size the map to avoid rehashing
        Map<String, Object> result = new HashMap<>(keyVals.length / 2 * 2);
        
        for (int i = 0; i < keyVals.length; i += 2) {
            Object key = keyVals[i];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(
                    "Key must be String, found: " + 
                    (key == null ? "null" : key.getClass()));
            }
            result.put((String) key, keyVals[i + 1]);
        }
        
        return result;
    }

    public static String toJsonString(Map<String, Object> map) {
        return JsonFilters.toJson(map);
    }
}
