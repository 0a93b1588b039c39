package com.alipay.mobile.bqcscanservice.mascanengine;

import com.alipay.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Helpers of the MA engine: frame conversion and engine settings given as JSON. */
public class Utilz {
    public static byte[] yuv420ToNv21(byte[] y, byte[] u, byte[] v, int uvPixelStride, int stride, int height) {
        return ImageUtils.yuv420ToNv21(y, u, v, uvPixelStride, stride, height);
    }

    /** The top-level entries of a JSON object; an empty map for null or malformed text. */
    public static Map<String, Object> jsonStringToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.get(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
