/*
 * Turns a JSON string into a value of a requested Type. parseJson trims the text and builds a
 * JSONArray for [...] input or a JSONObject for {...} input; any other text is kept as the raw
 * string. It then hands the result to decodeValue, which tries the registered converters in list
 * order.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.alipay.json.util.TypeUtil;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

public final class JsonCodec {

    /**
     * Order matters: decodeValue uses the first converter that accepts the raw class and returns
     * non-null, so ObjectConverter is reached last.
     */
    static List<JsonDecoder> converters = new ArrayList<>();

    static {
        converters.add(new MapConverter());
        converters.add(new CollectionConverter());
        converters.add(new ArrayConverter());
        converters.add(new NumberConverter());
        converters.add(new StringConverter());
        converters.add(new BooleanConverter());
        converters.add(new EnumConverter());
        converters.add(new ObjectConverter());
    }

    public static final <T> T decodeValue(Object target, Type type) {
        for (JsonDecoder converter : converters) {
            if (converter.canDecode(TypeUtil.getRawClass(type))) {
                // A null result is not final; the loop moves on to the next converter that accepts
                // the type, and null is returned only when none gives a value.
                Object result = converter.decode(target, type);
                if (result != null)
                    return (T) result;
            }
        }
        return null;
    }

    public static final Object parseJson(String jsonString, Type type) {
        if (jsonString == null || jsonString.length() == 0)
            return null;
        // Trimming first lets padded input such as " [1] " still be read as an array.
        jsonString = jsonString.trim();
        Object target = null;
        if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
            target = new JSONArray(jsonString);
        } else if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
            target = new JSONObject(jsonString);
        } else {
            target = jsonString;
        }
        return decodeValue(target, type);
    }
}
