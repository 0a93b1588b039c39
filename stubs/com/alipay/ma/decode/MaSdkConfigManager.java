// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma.decode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The decoder's filter settings, given as a JSON object. */
public class MaSdkConfigManager {
    private static final Map<String, Object> sConfig = new HashMap<>();

    public static synchronized void refreshConfig(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Map<String, Object> next = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                next.put(k, o.get(k));
            }
            sConfig.clear();
            sConfig.putAll(next);
        } catch (JSONException e) {
            // a malformed config leaves the current one
        }
    }

    public static synchronized int getInt(String key, int def) {
        Object v = sConfig.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }
}
