package com.alibaba.wow.oneservice.core.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: JSON to Map mapping util
 */
public class ConvertUtil {

    public static final String TAG = "ConvertUtil";

    /**
     * A null map yields an empty Bundle, and entries with null values are skipped by
     * putValueToBundle.
     */
    public static Bundle mapToBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                putValueToBundle(bundle, entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    @NonNull
    public static JSONObject fastJsonToJsonObject(com.alibaba.fastjson.JSONObject object) {
        // Converts by serializing to JSON text and reparsing with org.json, so the result shares
        // no objects with the input. A null input or a parse failure both give an empty object,
        // which keeps the @NonNull contract.
        if (object == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(object.toJSONString());
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, "fastJson2JsonObject error >> " + e);
        }
        return new JSONObject();
    }

    public static Bundle fastJsonToBundle(com.alibaba.fastjson.JSONObject object) {
        Bundle bundle = new Bundle();
        try {
            // A null object makes fastJsonToMap log and return an empty map, so the result is then
            // an empty Bundle rather than null.
            Map map = fastJsonToMap(object);
            bundle = mapToBundle(map);
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return bundle;
    }

    public static List<Object> fastJsonArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        try {
            // A null array throws inside the try and yields an empty list. An exception partway
            // through returns the elements converted so far.
            for (int i = 0; i < array.size(); i++) {
                Object object = array.get(i);
                // Both libraries' types are tested so that a mixed tree converts at any depth:
                // nested objects become maps and nested arrays become lists.
                if (object instanceof com.alibaba.fastjson.JSONObject) {
                    list.add(fastJsonToMap((com.alibaba.fastjson.JSONObject) object));
                } else if (object instanceof JSONArray) {
                    list.add(fastJsonArrayToList((JSONArray) object));
                } else if (object instanceof JSONObject) {
                    list.add(jsonObjectToMap((JSONObject) object));
                } else if (object instanceof org.json.JSONArray) {
                    list.add(jsonArrayToList((org.json.JSONArray) object));
                } else {
                    // Unlike jsonArrayToList, null elements are kept here, so list positions match
                    // the array.
                    list.add(object);
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return list;
    }

    public static Map<String, Object> fastJsonToMap(com.alibaba.fastjson.JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (String key : object.keySet()) {
                // Empty keys and null values are dropped, so {"":1,"a":null,"b":2} becomes {b=2}.
                if (!TextUtils.isEmpty(key) && object.containsKey(key)) {
                    Object value = object.get(key);
                    if (value instanceof com.alibaba.fastjson.JSONObject) {
                        map.put(key, fastJsonToMap((com.alibaba.fastjson.JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        map.put(key, fastJsonArrayToList((JSONArray) value));
                    } else if (value instanceof JSONObject) {
                        map.put(key, jsonObjectToMap((JSONObject) value));
                    } else if (value instanceof org.json.JSONArray) {
                        map.put(key, jsonArrayToList((org.json.JSONArray) value));
                    } else if (value != null) {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return map;
    }

    public static String concatWithUnderscore(String s1, String s2) {
        // This is plain string concatenation, so ("a", null) gives "a_null".
        return s1 + "_" + s2;
    }

    public static List<Object> jsonArrayToList(org.json.JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof org.json.JSONArray) {
                    list.add(jsonArrayToList((org.json.JSONArray) object));
                } else if (object instanceof JSONObject) {
                    list.add(jsonObjectToMap((JSONObject) object));
                } else if (object instanceof com.alibaba.fastjson.JSONObject) {
                    list.add(fastJsonToMap((com.alibaba.fastjson.JSONObject) object));
                } else if (object instanceof JSONArray) {
                    list.add(fastJsonArrayToList((JSONArray) object));
                } else if (object != null) {
                    list.add(object);
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return list;
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // isNull is true both for a missing key and for a JSON null, so those keys are
                // left out of the map.
                if (!TextUtils.isEmpty(key) && !jsonObject.isNull(key)) {
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONObject) {
                        map.put(key, jsonObjectToMap((JSONObject) value));
                    } else if (value instanceof org.json.JSONArray) {
                        map.put(key, jsonArrayToList((org.json.JSONArray) value));
                    } else if (value instanceof com.alibaba.fastjson.JSONObject) {
                        map.put(key, fastJsonToMap((com.alibaba.fastjson.JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        map.put(key, fastJsonArrayToList((JSONArray) value));
                    } else {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return map;
    }

    public static Map<String, Double> toDoubleMap(JSONObject jsonObject) {

        Map<String, Double> result = new HashMap<>();
        if (jsonObject == null) {
            return result;
        }

        // Each key is handled in its own try, so one bad value does not stop the rest of the
        // conversion.
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                // NaN marks values that optDouble cannot turn into a number, and they are dropped,
                // as is a stored NaN. Example: {"a":1,"b":"2.5","c":"x"} gives {a=1.0, b=2.5}.
                double value = jsonObject.optDouble(key, Double.NaN);
                if (!Double.isNaN(value)) {
                    result.put(key, value);
                }
            } catch (Throwable ignored) {
                LogUtils.e(TAG, "JSON to Double Map conversion error for key: "
                        + key + ignored);
            }
        }
        return result;
    }

    public static Map<String, String> toStringMap(JSONObject jsonObject) {

        Map<String, String> result = new HashMap<>();
        if (jsonObject == null) {
            return result;
        }
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();

            try {

                // Every value is stored as its toString text, so nested objects and arrays become
                // their JSON text. Example: {"n":1,"o":{"x":2}} gives n="1" and o="{\"x\":2}".
                Object value = jsonObject.get(key);

                if (value != null) {
                    result.put(key, value.toString());
                }
            } catch (Throwable ignored) {
                LogUtils.e(TAG, "JSON to Map conversion error for key: "
                        + key + ignored);
            }
        }
        return result;
    }

    private static void putStringToBundle(String key, String value, Bundle bundle) {
        bundle.putString(key, value);
    }

    private static void putValueToBundle(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        // Branch order matters. Boxed primitives are tested before Serializable so they get typed
        // putters. Serializable is tested before Parcelable, so an object implementing both goes
        // through putSerializable. The HashMap and ArrayList values made by fastJsonToMap are
        // Serializable, so they land there too.
        if (value instanceof String) {
            putStringToBundle(key, (String) value, bundle);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            // Only values that are neither Serializable nor Parcelable reach this fallback, and
            // they are stored as fastjson's JSON text.
            String jsonString = JSON.toJSONString(value);
            putStringToBundle(key, jsonString, bundle);
        }
    }

    @NonNull
    public static JSONObject singleKeyJsonObject(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        // If put throws JSONException, the error is logged and the object is returned without the
        // entry.
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            OneServiceLogUtils.logError(TAG, e.toString());
        }
        return jsonObject;
    }
}
