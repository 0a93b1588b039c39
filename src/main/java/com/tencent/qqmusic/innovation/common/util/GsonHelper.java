package com.tencent.qqmusic.innovation.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gson in and out; parse failures give null instead of throwing.
 */
public class GsonHelper {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, classOf);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOf) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, typeOf);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonString(String json, Class<T> classOf) {
        return fromJson(json, classOf);
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> classOf) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, classOf);
        } catch (Exception e) {
            return null;
        }
    }
}
