/*
 * Static helpers over fastjson: serializing with a fixed feature set, parsing text into beans,
 * lists and maps, and depth-first searches for a key anywhere inside a JSONObject. Each search
 * scans one object's entries, recurses into nested objects and into the object elements of arrays,
 * and returns the first non-empty hit. The InJson variants parse a string and delegate to their
 * object counterparts, so fastjson parse errors reach the caller. When several entries match, the
 * one returned depends on the map's iteration order.
 */
package com.alibaba.ailabs.comm.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

public class FastJsonUtils {

    private static final SerializerFeature[] DEFAULT_FEATURES = {
            SerializerFeature.WriteMapNullValue,
            SerializerFeature.WriteNullListAsEmpty,
            SerializerFeature.WriteNullNumberAsZero,
            SerializerFeature.WriteNullBooleanAsFalse,
            SerializerFeature.WriteNullStringAsEmpty,
            SerializerFeature.WriteDateUseDateFormat,
    };

    /**
     * 将对象转换成json字符串
     */
    public static String toJsonString(String object) {
        // Serializes with class names written, null values turned into empty strings, empty lists,
        // zero or false, dates in the default date format, enums by toString, and slashes and tabs
        // escaped.
        return JSON.toJSONString(object,
                SerializerFeature.WriteClassName,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteEnumUsingToString,
                SerializerFeature.WriteSlashAsSpecial,
                SerializerFeature.WriteTabAsSpecial);
    }

    /**
     * 将json解析成对象列表
     */
    public static <T> List<T> parseArray(String json, Class<T> cls) throws Exception {
        // Parses a JSON array text into a list of cls instances; parse errors propagate to the
        // caller.
        return JSON.parseArray(json, cls);
    }

    public static List<Map<String, Object>> parseListOfMaps(String json) throws Exception {
        // The anonymous TypeReference subclass keeps the full generic type, so each element comes
        // back as a Map of String to Object.
        return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    /**
     * 解析成单个JavaBean对象
     */
    public static <T> T parseObject(String json, Class<T> cls) throws Exception {
        // Thin wrapper over fastjson bean parsing; errors propagate to the caller.
        return JSON.parseObject(json, cls);
    }

    /**
     * 深度查找jsonObject，获取指定字段key的值,可能是String或者Object
     */
    public static String findStringValue(JSONObject jsonObject, String key) {
        // A key match counts only when its value is not a JSONObject, and that value is returned
        // through String.valueOf, so an array value comes back as its JSON text. Example: for
        // {"a":{"b":"x"}} with key b, the top-level entry a does not match, the search recurses
        // into it and returns x.
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String theKey = String.valueOf(entry.getKey());
            if (theKey.equals(key) && !(entry.getValue() instanceof JSONObject)) {
                return String.valueOf(entry.getValue());
            } else if (entry.getValue() instanceof JSONObject) {
                // A nested object is searched by turning it back into text and parsing it again;
                // an empty or null result lets the scan move on to later entries.
                String objectValue = findStringValueInJson(String.valueOf(jsonObject.getString(theKey)), key);
                if (!TextUtils.isEmpty(objectValue)) {
                    return objectValue;
                }
            } else if (entry.getValue() instanceof JSONArray) {
                JSONArray array = (JSONArray) entry.getValue();
                for (Object o : array) {
                    if (!(o instanceof JSONObject)) {
                        continue;
                    }
                    // Each object element of the array is serialized and parsed as its own object
                    // before it is searched.
                    String value = findStringValueInJson(JSON.toJSONString(o), key);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        }
        // Null when no entry at any depth yields a non-empty value.
        return null;
    }

    public static String findStringValueInJson(String jsonString, String key) {
        JSONObject jsonObject = JSON.parseObject(jsonString);
        return findStringValue(jsonObject, key);
    }

    /**
     * 获取字符串数组
     */
    public static List<String> parseStringList(String json) throws Exception {
        return JSON.parseArray(json, String.class);
    }

    /**
     * 深度查找json中指定字段的值
     */
    public static String findStringByKeys(JSONObject jsonObject, String parentKey, String key, String value) {
        // Returns the value of key only from an object whose parent key equals value, where the
        // parent key is the key under which that object, or the array holding it, sits. Example:
        // for {"user":{"name":"a"},"owner":{"name":"b"}} with value owner and key name, the name
        // under user is skipped and b is returned.
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String theKey = String.valueOf(entry.getKey());
            if (theKey.equals(key) && parentKey.equals(value)
                    && !(entry.getValue() instanceof JSONObject)) {
                return String.valueOf(entry.getValue());
            } else if (entry.getValue() instanceof JSONObject) {
                JSONObject object = (JSONObject) entry.getValue();
                String objectValue = findStringByKeys(object, theKey, key, value);
                if (!TextUtils.isEmpty(objectValue)) {
                    return objectValue;
                }
            } else if (entry.getValue() instanceof JSONArray) {
                JSONArray array = (JSONArray) entry.getValue();
                // Each JSONObject element of the array is searched with the array's key
                // as its parent.
                for (Object object : array) {
                    if (!(object instanceof JSONObject)) {
                        continue;
                    }
                    String stringValue = findStringByKeys((JSONObject) object, theKey, key, value);
                    if (!TextUtils.isEmpty(stringValue)) {
                        return stringValue;
                    }
                }
            }
        }
        return null;
    }

    public static String findStringByKeysInJson(String jsonString, String parentKey, String key) {
        JSONObject jsonObject = JSON.parseObject(jsonString);
        // parentKey is passed both as the starting parent and as the wanted value, so at the top
        // level the parent check always passes and a top-level key match is accepted as well.
        return findStringByKeys(jsonObject, parentKey, key, parentKey);
    }

    /**
     * 深度查找jsonObject，获取指定字段key的值,可能是String或者Object
     */
    public static <T> T findTypedValue(JSONObject jsonObject, String key, Class<T> valueType) {
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String theKey = String.valueOf(entry.getKey());
            // Both the key and the runtime type must match; a same-named value of another type
            // does not end the search, which continues into it if it is an object or array.
            // Example: for {"n":"5","o":{"n":5}} with key n and Integer, the string is skipped and
            // 5 is returned from o.
            if (theKey.equals(key) && valueType.isInstance(entry.getValue())) {
                // The cast is unchecked, but the isInstance test just above guarantees the type.
                return (T) entry.getValue();
            } else if (entry.getValue() instanceof JSONObject) {
                JSONObject object = jsonObject.getJSONObject(theKey);
                T objectValue = findTypedValue(object, key, valueType);
                if (objectValue != null) {
                    return objectValue;
                }
            } else if (entry.getValue() instanceof JSONArray) {
                JSONArray array = (JSONArray) entry.getValue();
                for (Object object : array) {
                    if (!(object instanceof JSONObject)) {
                        continue;
                    }
                    T stringValue = findTypedValue((JSONObject) object, key, valueType);
                    if (stringValue != null) {
                        return stringValue;
                    }
                }
            }
        }
        return null;
    }

    public static <T> T findTypedValueInJson(String jsonString, String key, Class<T> valueType) {
        // Parse errors from fastjson are not caught here.
        JSONObject jsonObject = JSON.parseObject(jsonString);
        return findTypedValue(jsonObject, key, valueType);
    }
}
