/*
 * Wraps one shared Gson instance for converting objects to and from JSON, and for reading typed
 * values out of a JsonObject without exceptions. Each typed getter hands getPrimitive or
 * getElement a listener: isMatch decides whether the value under the key has the wanted JSON type,
 * and convert runs only after a match. A missing key, a JSON null, a type mismatch, or a null
 * object or key yields the supplied default. Most methods prefixed "safe" catch failures, log them
 * through QLog and return null, "" or a default, while the unprefixed conversions let Gson's
 * exceptions reach the caller.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * JSON 工具类
 * <p>
 * 提供对象序列化和反序列化为 json 的方法<br>
 * 提供安全获取的值的方法
 */
public class GsonHelper {
    private static final String TAG = "GsonHelper";
    @NonNull
    public static Gson gson = new Gson();
    /**
     * Both getPrimitive and getElement check isMatch before calling convert, so convert may assume
     * the value already has the right JSON type.
     */
    private interface IGetListener<T, K>{
        @NonNull
        T convert(@NonNull K value);
        boolean isMatch(@NonNull K value);
    }


    private interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive>{ }

    private interface IGetElementListener<T> extends IGetListener<T,JsonElement>{}

    public static <T> T getPrimitive(@Nullable JsonObject obj, @Nullable String key, @Nullable T defVal, @NonNull IGetPrimitiveListener<T> listener){

        if(obj != null && key != null && obj.has(key)){
            // The element is first narrowed to a JsonPrimitive through getElement, then the
            // caller's listener checks the primitive kind. An explicit JSON null under the key is
            // a JsonNull, not a primitive, so it falls through to defVal.
            JsonPrimitive primitive = getElement(obj, key, null, new IGetElementListener<JsonPrimitive>() {
                @Override
                public boolean isMatch(@NonNull JsonElement value) {
                    return value.isJsonPrimitive();
                }

                @Override
                @NonNull
                public JsonPrimitive convert(@NonNull JsonElement value) {
                    return value.getAsJsonPrimitive();
                }
            });
            if(primitive != null && listener.isMatch(primitive)){
                return listener.convert(primitive);
            }
        }
        return defVal;
    }

    public static <T> T getElement(@Nullable JsonObject obj,  @Nullable String key, @Nullable T defVal, @NonNull IGetElementListener<T> listener){
        // has() is true even for a key mapped to JSON null, so element is then a JsonNull and the
        // listener's isMatch decides the outcome.
        if(obj != null && key != null && obj.has(key)){
            JsonElement element = obj.get(key);
            if(element != null && listener.isMatch(element)){
                return listener.convert(element);
            }
        }
        return defVal;
    }


    /**
     * 反序列化JSon文件成Java对象
     *
     * @param json    要反序列化的json字符串
     * @param classOf 物体的类型
     * @param <T>
     * @return 成功，反序列化得到一个class对象；异常，null
     */
    @Nullable
    public static <T> T safeFromJsonBytes(@Nullable byte[] json, Class<T> classOf) {
        // A null array skips parsing. Any Throwable from decoding, errors included, is logged and
        // becomes null.
        if (json != null) {
            try {
                return fromJsonBytes(json, classOf);
            } catch (Throwable tr) {
                QLog.logWarn(TAG, "[safeFromJson] error by byte[] :", tr);
            }
        }
        return null;
    }


    public static int safeToInt(String text) {
        int value = 0;
        try {
            // Null, empty or non-integer text gives 0. Both "12a" and "3000000000" (beyond int
            // range) give 0, which cannot be told apart from a real zero.
            value = Integer.parseInt(text);
        } catch (Throwable throwable) {
            QLog.logWarn(TAG, "[safeToInt] error:", throwable);
        }
        return value;
    }

    public static int safeToIntOrDefault(String text, int defaultVal) {
        try {
            // Same parse, but the caller's value survives a failure: ("abc", 5) gives 5 and ("42",
            // 5) gives 42. The log tag reads safeToInt in both methods.
            defaultVal = Integer.parseInt(text);
        } catch (Throwable throwable) {
            QLog.logWarn(TAG, "[safeToInt] error:", throwable);
        }
        return defaultVal;
    }

    /**
     * 将JsonElement对象E序列化成String对象<br>
     * <p/>
     * 如果异常时返回一个空白字符串
     *
     * @param jsonObject 要序列化的JsonElement对象
     * @return
     */
    public static String safeElementToJson(JsonElement jsonObject) {

        try {
            return elementToJson(jsonObject);
        } catch (Throwable th) {
            QLog.logWarn(TAG, "[safeToJson] ", th);
        }
        return "";
    }

    /**
     * 序列化java对象成String对象
     * <p/>
     * 如果序列化异常，返回一个空的字符串
     *
     * @param jsonObject 需要被序列化的java对象
     * @return
     */
    public static String safeToJson(Object jsonObject) {

        try {
            return gson.toJson(jsonObject);
        } catch (Throwable th) {
            QLog.logWarn(TAG, "[safeToJson] ", th);
        }
        return "";
    }

    /**
     * 将指定的对象序列化成Json对象
     * <p/>
     * 如果序列化失败返回 null
     *
     * @param content 要序列化的对象
     * @return
     */
    @Nullable
    public static JsonObject safeToJsonObject(@Nullable Object content) {
        // Goes through a JSON string so that any object becomes a JsonObject tree. Only the parse
        // step is guarded. Content that serializes to something other than an object, such as a
        // String becoming "\"abc\"", fails getAsJsonObject and returns null.
        String convert = objectToJson(content);
        return safeStringToJsonObject(convert);
    }

    @Nullable
    public static JsonObject safeStringToJsonObject(@Nullable String convert) {
        try {
            // Null, malformed or non-object text (for example "[1]") throws inside the try and is
            // returned as null. Only Exception is caught, so errors such as OutOfMemoryError still
            // propagate.
            return new JsonParser().parse(convert).getAsJsonObject();
        } catch (Exception exception) {
            QLog.logWarn(TAG, "[safeToJsonObj] from string fail:", exception);
            return null;
        }
    }

    @Nullable
    public static JsonObject safeBytesToJsonObject(@Nullable byte[] content) {
        try {
            // The InputStreamReader is given no charset, so the platform default charset decodes
            // the bytes. A null array fails inside the try and yields null.
            return JsonParser.parseReader(new InputStreamReader(new ByteArrayInputStream(content))).getAsJsonObject();
        } catch (Exception exception) {
            QLog.logWarn(TAG, "[safeToJsonObj] from byte[] fail:", exception);
            return null;
        }
    }

    /**
     * 对象转化成 JsonObject
     * <p/>
     * 如果序列化失败抛出异常
     *
     * @param content
     * @return
     */
    public static JsonObject toJsonObject(@NonNull Object content) {
        String convert = objectToJson(content);
        return stringToJsonObject(convert);
    }

    /**
     * 字符串对象转成 JsonObject
     * <p/>
     * 如果序列化失败抛出异常
     *
     * @param content
     * @return
     */
    public static JsonObject stringToJsonObject(@NonNull String content) {
        // Unlike the safe variants, a parse error or a non-object root such as "[1]" throws to the
        // caller.
        return new JsonParser().parse(content).getAsJsonObject();
    }

    /**
     * 字节对象转成 JsonObject
     * <p/>
     * 如果序列化失败抛出异常
     *
     * @param content
     * @return
     */
    public static JsonObject bytesToJsonObject(@NonNull byte[] content) {
        // Decodes with the platform default charset, as safeBytesToJsonObject does.
        return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(content))).getAsJsonObject();
    }

    /**
     * 安全方式转化byte[]到String对象
     * <p/>
     * 如果转换失败，返回 null
     *
     * @param content
     * @return
     */
    @Nullable
    public static String safeBytesToString(@Nullable byte[] content) {
        if (content == null) {
            return null;
        }
        String ret = null;
        try {
            // UTF-8 decoding replaces malformed bytes instead of failing, so the catch mainly sees
            // allocation failures. Because Throwable is caught, such a failure leads to a
            // System.gc() request and a second try with the default charset, giving null if that
            // also fails.
            ret = new String(content, StandardCharsets.UTF_8);
        } catch (Throwable tr) {
            QLog.logWarn(TAG, "[safeToString] ", tr);
        }
        if (ret != null) {
            return ret;
        }
        System.gc();
        try {
            ret = new String(content);
        } catch (Throwable tr) {
            QLog.logWarn(TAG, "[safeToString] after gc ", tr);
        }
        return ret;
    }


    /**
     * 反序列化json文件中的实例
     *
     * @param json    要反序列化的json字符串
     * @param classOf 要序列化的类对象
     * @param <T>
     * @return 成功，序列化得到的对应的类对象；异常，抛出
     */
    @NonNull
    public static <T> T fromJsonElement(@NonNull JsonElement json, @NonNull Class<T> classOf) throws RuntimeException {
        return gson.fromJson(json, classOf);
    }

    /**
     * 反序列化json文件中的实例
     *
     * @param json    要反序列化的json字符串
     * @param classOf 要序列化的类对象
     * @param <T>
     * @return 成功，序列化得到的对应的类对象；异常，抛出
     */
    @NonNull
    public static <T> T fromJsonElementType(@NonNull JsonElement json, @NonNull Type classOf) throws RuntimeException {
        return gson.fromJson(json, classOf);
    }


    /**
     * 反序列化json文件中的实例
     *
     * @param json    要反序列化的json字符串
     * @param classOf 要序列化的类对象
     * @param <T>
     * @return 成功，序列化得到的对应的类对象；异常，抛出
     */
    @NonNull
    public static <T> T fromJsonString(@NonNull String json, @NonNull Class<T> classOf) throws RuntimeException {
        // Gson's exceptions reach the caller, and Gson can still return null, for example for the
        // text "null".
        return gson.fromJson(json, classOf);
    }

    /**
     * 反序列化json文件中的实例
     *
     * @param json    要反序列化的json字符串
     * @param classOf 要序列化的类对象
     * @param <T>
     * @return 成功，序列化得到的对应的类对象；错误，null
     */
    @Nullable
    public static <T> T fromJsonStringType(@NonNull String json, @NonNull Type classOf) {
        // Malformed text throws from gson.fromJson here; safeFromJsonStringType is the variant
        // that catches it.
        return gson.fromJson(json, classOf);
    }

    /**
     * 反序列化JSon文件成Java对象
     *
     * @param json    要反序列化的json字符串
     * @param classOf 物体的类型
     * @param <T>
     * @return 成功，返回序列化之后的类对象；异常，抛出
     */
    @Nullable
    public static <T> T fromJsonBytes(@NonNull byte[] json, @NonNull Class<T> classOf) {
        // The bytes are decoded with the platform default charset through a reader, without
        // building a String first.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(json));
        return gson.fromJson(reader, classOf);
    }

    /**
     * 尝试获取obj下的key键对应的int元素，相当于obj.getAsInt(key)
     *
     * @param obj
     * @param key
     * @return 可安全操作的int
     */
    public static int getInt(JsonObject obj, String key) {
        // Because -1 is the fallback, a stored -1 and a missing key look the same.
        return getIntOrDefault(obj, key, -1);
    }

    /**
     * 尝试获取obj下的key键对应的int元素，相当于obj.getAsInt(key)，如果不存在或类型不符，则返回指定的defVal
     *
     * @param obj
     * @param key
     * @param defVal
     * @return
     */
    public static int getIntOrDefault(JsonObject obj, String key, int defVal) {
        return getPrimitive(obj, key, defVal, new IGetPrimitiveListener<Integer>() {
            @Override
            @NonNull
            public Integer convert(@NonNull JsonPrimitive value) {
                return value.getAsInt();
            }

            @Override
            public boolean isMatch(@NonNull JsonPrimitive value) {
                // Only JSON numbers match, so a string "5" under the key yields defVal rather than
                // 5.
                return value.isNumber();
            }
        });
    }


    public static boolean getBoolean(JsonObject obj, String key){
        return getBooleanOrDefault(obj, key,false);
    }

    public static boolean getBooleanOrDefault(JsonObject obj, String key, boolean defVal){
        return getPrimitive(obj, key, defVal, new IGetPrimitiveListener<Boolean>() {
            @NonNull
            @Override
            public Boolean convert(@NonNull JsonPrimitive value) {
                return value.getAsBoolean();
            }

            @Override
            public boolean isMatch(@NonNull JsonPrimitive value) {
                // Only literal JSON booleans match, so the string "true" yields defVal.
                return value.isBoolean();
            }
        });
    }

    /**
     * 获取JsonObject下key对应的JsonObject
     *
     * @param obj json元素对象
     * @param key 属性的键值
     * @return 对应的JsonObject，不存在或类型不符时为null
     */
    public static JsonObject getJsonObject(JsonObject obj, String key) {
        return getJsonObjectOrDefault(obj, key, null);
    }

    /**
     * 获取JsonObject下key对应的JsonObject，如果不存在或类型不符，将返回指定的defVal
     *
     * @param obj    json元素对象
     * @param key    属性的键值
     * @param defVal 不存在或类型不符时返回的默认值
     * @return JsonObject
     */
    public static JsonObject getJsonObjectOrDefault(JsonObject obj, String key, JsonObject defVal) {
        return getElement(obj, key, defVal, new IGetElementListener<JsonObject>() {

            @NonNull
            @Override
            public JsonObject convert(@NonNull JsonElement value) {
                return value.getAsJsonObject();
            }

            @Override
            public boolean isMatch(@NonNull JsonElement value) {
                // A JSON array or primitive under the key yields defVal. The returned object is
                // obj's own child, so changes to it show up in obj.
                return value.isJsonObject();
            }
        });
    }

    /**
     * 获取JsonObject下key对应的long值
     *
     * @param obj json元素对象
     * @param key 属性的键值
     * @return 对应的long值，不存在或类型不符时为-1
     */
    public static long getLong(JsonObject obj, String key) {
        // As with getInt, -1 doubles as the not-found marker.
        return getLongOrDefault(obj, key, -1);
    }

    /**
     * 获取JsonObject下key对应的long值，如果不存在或类型不符，将返回指定的defVal
     *
     * @param obj    json元素对象
     * @param key    属性的键值
     * @param defVal 不存在或类型不符时返回的默认值
     * @return long
     */
    public static long getLongOrDefault(JsonObject obj, String key, long defVal) {
        return getPrimitive(obj, key, defVal, new IGetPrimitiveListener<Long>() {

            @NonNull
            @Override
            public Long convert(@NonNull JsonPrimitive value) {
                return value.getAsLong();
            }

            @Override
            public boolean isMatch(@NonNull JsonPrimitive value) {
                return value.isNumber();
            }
        });
    }

    /**
     * 获取JsonObject下key对应的字符串
     *
     * @param obj json元素对象
     * @param key 属性的键值
     * @return 对应的字符串，不存在或类型不符时为null
     */
    public static String getString(JsonObject obj, String key) {
        return getStringOrDefault(obj, key, null);
    }

    /**
     * 获取JsonObject下key对应的字符串，如果不存在或类型不符，将返回指定的defVal
     *
     * @param obj    json元素对象
     * @param key    属性的键值
     * @param defVal 不存在或类型不符时返回的默认值
     * @return String
     */
    public static String getStringOrDefault(JsonObject obj, String key, String defVal) {
        return getPrimitive(obj, key, defVal, new IGetPrimitiveListener<String>() {
            @NonNull
            @Override
            public String convert(@NonNull JsonPrimitive value) {
                return value.getAsString();
            }

            @Override
            public boolean isMatch(@NonNull JsonPrimitive value) {
                // Only JSON strings match: a number 5 under the key yields defVal rather than "5",
                // even though getAsString could convert it.
                return value.isString();
            }
        });
    }

    /**
     * 判断某个字符串是否为无效值<br>
     * <p/>
     * 这里判断是empty或者"null"
     *
     * @param value
     * @return
     */
    public static boolean isNullText(@Nullable String value) {
        // Matches only the lowercase literal "null", so "NULL" or " null" count as real text.
        return TextUtils.isEmpty(value) || value.equals("null");
    }

    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> list, @NonNull TypeToken type){
        // The TypeToken supplies the element type that erasure removes from list. A non-null list
        // serializes to a JSON array, which getAsJsonArray then returns.
        JsonElement element = gson.toJsonTree(list, type.getType());
        return element.getAsJsonArray();
    }

    @NonNull
    public static JsonArray integerListToJsonArray(@NonNull List<Integer> list){
        // Each anonymous TypeToken subclass captures its full generic type at compile time, and
        // that is how the element type reaches Gson.
        return toJsonArray(list, new TypeToken<List<Integer>>(){});
    }

    /**
     * Declared as JsonElement, although toJsonArray returns a JsonArray.
     */
    public static JsonElement longListToJsonArray(List<Long> list) {
        return toJsonArray(list, new TypeToken<List<Long>>(){});
    }

    @NonNull
    public static JsonArray stringListToJsonArray(@NonNull List<String> list) {
        return toJsonArray(list, new TypeToken<List<String>>() {});
    }

    @NonNull
    public static <T> T orDefault(@Nullable T value, @NonNull T defVal){
        return value != null ? value : defVal;
    }

    @Nullable
    public static <T> T safeFromJsonElement(@Nullable JsonElement json, Class<T> cls){

        // A null element returns null without calling Gson. Any Throwable from the conversion is
        // logged and becomes null.
        if(json != null){
            try {
                return fromJsonElement(json, cls);
            }
            catch (Throwable e) {
                QLog.logWarn(TAG, "[safeFromJson] error by JsonElement :", e);
            }
        }
        return null;
    }

    @Nullable
    public static <T> T safeFromJsonString(@Nullable String content, Class<T> cls) {
        // Null or empty text returns null without parsing. On failure, the whole content is
        // written into the log message.
        if(!TextUtils.isEmpty(content)) {
            try {
                return fromJsonString(content, cls);
            } catch (Throwable th) {
                QLog.logWarn(TAG, "[safeFromJson] error " + content + " thowable:", th);
            }
        }
        return null;
    }

    @Nullable
    public static <T> T safeFromJsonStringType(@Nullable String content, Type type) {
        // Same handling as safeFromJsonString, but takes a Type, so generic targets such as a List
        // of some class can be read.
        if(!TextUtils.isEmpty(content)) {
            try {
                return fromJsonStringType(content, type);
            } catch (Throwable th) {
                QLog.logWarn(TAG, "[safeFromJson] error " + content + " thowable:", th);
            }
        }
        return null;
    }

    /**
     * 序列化JsonElement为json字符串
     *
     * @param obj 需要序列化的JsonElement
     * @return json字符串，如发生异常，则抛出
     */
    public static String elementToJson(JsonElement obj) {
        return gson.toJson(obj);
    }

    /**
     * 序列化java对象为json字符串
     *
     * @param jsonObject 能够被序列化java对象
     * @return 序列化后的字符串， 如果发生异常，则抛出
     */
    public static String objectToJson(Object jsonObject) {
        return gson.toJson(jsonObject);
    }

    /** Same as {@link #objectToJson(Object)}. */
    public static String toJson(Object jsonObject) {
        return objectToJson(jsonObject);
    }

    /** Same as {@link #safeFromJsonString(String, Class)}: null for empty or malformed text. */
    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> classOf) {
        return safeFromJsonString(json, classOf);
    }
}
