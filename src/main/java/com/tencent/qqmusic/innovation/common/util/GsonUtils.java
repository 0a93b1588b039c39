package com.tencent.qqmusic.innovation.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        return gson.fromJson(json, classOf);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOf) {
        return gson.fromJson(json, classOf);
    }

    public static <T> T fromJson(String json, Type typeOf) {
        return gson.fromJson(json, typeOf);
    }

    /**
     * The JSON object in the text, or null when the text is empty or not an object.
     */
    public static JsonObject toJsonObject(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String m(T object) {
        return toJson(object);
    }

    public static <T> T f(String json, Class<T> classOf) {
        return fromJson(json, classOf);
    }
}
