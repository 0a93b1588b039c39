// Stand-in for the org.json fork bundled with Alipay SDKs (org.json.alipay: same API as org.json, unchecked exceptions), delegating to android org.json.
package org.json.alipay;

import java.util.Collection;

/** A JSON array; nested objects and arrays come back as org.json.alipay types. */
public class JSONArray {
    private final org.json.JSONArray inner;

    /** Parses text; IllegalArgumentException when it is not a JSON array. */
    public JSONArray(String json) {
        try {
            inner = new org.json.JSONArray(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public JSONArray(Collection<?> values) {
        inner = new org.json.JSONArray();
        if (values != null) {
            for (Object v : values) {
                inner.put(JSONObject.toInner(v));
            }
        }
    }

    JSONArray(org.json.JSONArray inner) {
        this.inner = inner;
    }

    org.json.JSONArray unwrap() {
        return inner;
    }

    public int length() {
        return inner.length();
    }

    public Object opt(int index) {
        return JSONObject.wrap(inner.opt(index));
    }

    @Override
    public String toString() {
        return inner.toString();
    }
}
