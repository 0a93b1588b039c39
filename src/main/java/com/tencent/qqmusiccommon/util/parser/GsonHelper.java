/*
 * Wraps one shared Gson to turn objects, UTF-8 bytes and lists into JSON and back, and to read
 * typed fields from a JsonObject with a fallback. The readers chain into each other: fromBytes
 * goes through bytesToString then fromJson, and safeToJsonObj goes through bytesToString then
 * parseJsonObjectOrNull. Most readers answer null or the caller's default instead of throwing,
 * while parseJsonObject and toJsonObject let Gson's errors through.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Gson helpers of the music common code: (de)serialising objects, bytes and lists, and reading
 * typed values from JSON objects with defaults.
 */
public class GsonHelper {

    /**
     * One Gson with default settings, shared by every method; Gson instances are thread-safe, so
     * any thread can call these helpers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        if (object instanceof JsonElement) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        // Null or empty text and any parse or type error all give null, so callers must null-check
        // rather than catch.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOf);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOf) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, typeOf);
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToString(byte[] data) {
        // Null stays null so fromBytes and safeToJsonObj pass it on; bytes are always decoded as
        // UTF-8.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static <T> T fromBytes(byte[] data, Class<T> classOf) {
        return fromJson(bytesToString(data), classOf);
    }

    public static JsonElement parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject parseJsonObject(String json) {
        // Unlike parseJsonObjectOrNull, malformed text or a non-object root such as [1,2] throws
        // from Gson here.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonObject parseJsonObjectOrNull(String json) {
        JsonElement element = parseJson(json);
        // Valid JSON that is not an object, e.g. an array or a bare number, also gives null.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonObject safeToJsonObj(byte[] data) {
        return parseJsonObjectOrNull(bytesToString(data));
    }

    public static JsonObject toJsonObject(Object obj) {
        // Throws when obj serialises to something other than an object, e.g. a String or a list.
        return GSON.toJsonTree(obj).getAsJsonObject();
    }

    public static JsonObject toJsonObjectOrNull(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            // An element passed in is used as it is, so only other objects go through Gson.
            JsonElement tree = obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj);
            return tree.isJsonObject() ? tree.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonArray intListToJson(List<Integer> list) {
        JsonArray array = new JsonArray();
        // A null list gives an empty array, not null; the other list helpers do the same.
        if (list != null) {
            for (Integer value : list) {
                array.add(value);
            }
        }
        return array;
    }

    public static JsonArray longListToJson(List<Long> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (Long value : list) {
                array.add(value);
            }
        }
        return array;
    }

    public static JsonArray stringListToJson(List<String> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (String value : list) {
                array.add(value);
            }
        }
        return array;
    }

    public static JsonArray serializableListToJson(List<Serializable> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (Serializable value : list) {
                array.add(GSON.toJsonTree(value));
            }
        }
        return array;
    }

    public static JsonObject getJsonObject(JsonObject obj, String name, JsonObject def) {
        // A missing key, a null obj or a member that is not an object (JSON null, a number, an
        // array) all give def.
        if (obj == null || !obj.has(name)) {
            return def;
        }
        JsonElement e = obj.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : def;
    }

    public static int getInt(JsonObject obj, String name, int def) {
        try {
            JsonElement e = obj == null ? null : obj.get(name);
            // JSON null counts as missing; a value Gson cannot read as an int, e.g. the string
            // "abc" or an object, lands in the catch and also gives def.
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (Exception ex) {
            return def;
        }
    }

    public static long getLong(JsonObject obj, String name, long def) {
        try {
            JsonElement e = obj == null ? null : obj.get(name);
            return e == null || e.isJsonNull() ? def : e.getAsLong();
        } catch (Exception ex) {
            return def;
        }
    }

    public static <T> T orDefault(T value, T def) {
        return value != null ? value : def;
    }
}
