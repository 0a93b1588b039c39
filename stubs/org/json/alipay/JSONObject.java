// Stand-in for the org.json fork bundled with Alipay SDKs (org.json.alipay: same API as org.json, unchecked exceptions), delegating to android org.json.
package org.json.alipay;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object; nested objects and arrays come back as org.json.alipay types. */
public class JSONObject {
    private final org.json.JSONObject inner;

    public JSONObject() {
        inner = new org.json.JSONObject();
    }

    /** Parses text; IllegalArgumentException when it is not a JSON object. */
    public JSONObject(String json) {
        try {
            inner = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Builds from a map whose values are simple values, maps, collections or org.json.alipay values. */
    public JSONObject(Map<?, ?> map) {
        inner = new org.json.JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    JSONObject(org.json.JSONObject inner) {
        this.inner = inner;
    }

    org.json.JSONObject unwrap() {
        return inner;
    }

    static Object wrap(Object v) {
        if (v instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) v);
        }
        if (v instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) v);
        }
        return v == org.json.JSONObject.NULL ? null : v;
    }

    static Object toInner(Object v) {
        if (v instanceof JSONObject) {
            return ((JSONObject) v).inner;
        }
        if (v instanceof JSONArray) {
            return ((JSONArray) v).unwrap();
        }
        if (v instanceof Map) {
            return new JSONObject((Map<?, ?>) v).inner;
        }
        if (v instanceof java.util.Collection) {
            return new JSONArray((java.util.Collection<?>) v).unwrap();
        }
        return v == null ? org.json.JSONObject.NULL : v;
    }

    public JSONObject put(String key, Object value) {
        try {
            inner.put(key, toInner(value));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    public Object opt(String key) {
        return wrap(inner.opt(key));
    }

    public boolean has(String key) {
        return inner.has(key);
    }

    public int length() {
        return inner.length();
    }

    public Iterator<String> keys() {
        return inner.keys();
    }

    /** The entries, nested values as org.json.alipay types. */
    public Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = inner.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, opt(k));
        }
        return m;
    }

    public static String quote(String s) {
        return org.json.JSONObject.quote(s);
    }

    @Override
    public String toString() {
        return inner.toString();
    }
}
