package com.taobao.themis.kernel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds values keyed by their class, so parts of a container hand data to each other. */
public class DataStore {
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();

    public <T> void putData(Class<T> key, T value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Class<T> key) {
        Object value = data.get(key);
        if (value != null) {
            return (T) value;
        }
        for (Object v : data.values()) {
            if (key.isInstance(v)) {
                return (T) v;
            }
        }
        return null;
    }
}
