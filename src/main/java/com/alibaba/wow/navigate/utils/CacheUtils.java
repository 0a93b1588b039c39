/*
 * Key-value helpers over the default MMKV instance that move objects as fastjson strings: reads
 * decode the stored string and parse it into one object or a list, while put serializes the object
 * to JSON first. Every call logs the key and value and prints, rather than throws, any
 * RuntimeException.
 */
package com.alibaba.wow.navigate.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class CacheUtils {

    private static final String TAG = "CacheUtils";

    /**
     * A RuntimeException from the lookup or from parsing yields null instead of propagating.
     */
    public static <T> T get(String key, Class<T> clazz) {
        try {
            String value = MMKV.defaultMMKV().decodeString(key);
            LogUtils.d(TAG, "get >>> key: " + key + " value: " + value);
            return JSON.parseObject(value, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> getList(String key, Class<T> clazz) {
        try {
            String value = MMKV.defaultMMKV().decodeString(key);
            LogUtils.d(TAG, "getList >>> key: " + key + " value: " + value);
            // Expects a JSON array string; a RuntimeException while parsing gives null rather than
            // an empty list.
            return JSON.parseArray(value, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void put(String key, Object object) {
        try {
            String value = JSON.toJSONString(object);
            LogUtils.d(TAG, "put >>> key: " + key + " value: " + value);
            MMKV.defaultMMKV().U(key, value);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void remove(String key) {
        try {
            LogUtils.d(TAG, "remove >>> key: " + key);
            MMKV.defaultMMKV().remove(key);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
