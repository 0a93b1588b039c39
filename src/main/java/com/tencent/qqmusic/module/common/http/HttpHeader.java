package com.tencent.qqmusic.module.common.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Request headers in order; a name may appear more than once through {@link #add}. */
public class HttpHeader {
    private final List<Map.Entry<String, String>> entries = new ArrayList<>();

    public synchronized void add(String name, String value) {
        entries.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
    }

    /** Replaces every value of the name by this one. */
    public synchronized void set(String name, String value) {
        remove(name);
        add(name, value);
    }

    /** Sets the value only where the name is already present. */
    public synchronized void replace(String name, String value) {
        for (Map.Entry<String, String> e : entries) {
            if (e.getKey().equalsIgnoreCase(name)) {
                e.setValue(value);
            }
        }
    }

    public synchronized void remove(String name) {
        Iterator<Map.Entry<String, String>> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().getKey().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public synchronized String get(String name) {
        for (Map.Entry<String, String> e : entries) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public synchronized void clear() {
        entries.clear();
    }

    public synchronized List<Map.Entry<String, String>> all() {
        return new ArrayList<>(entries);
    }
}
