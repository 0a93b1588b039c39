/*
 * Decodes a JSONObject into a LinkedHashMap with string keys and values decoded to the map's value
 * type, and normalizes any map into a string-keyed LinkedHashMap of normalized values.
 */
package com.alipay.json.convert;

import com.alipay.json.util.TypeUtil;

import org.json.alipay.JSONObject;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON objects to and from maps with string keys. */
public class MapConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Object decode(Object target, Type type) {
        if (!(target instanceof JSONObject)) {
            return null;
        }
        // Index 1 is the value type argument; keys are kept as strings whatever key type is
        // declared.
        Type valueType = TypeUtil.getParamType(type, 1);
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((JSONObject) target).toMap().entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : JsonCodec.decodeValue(e.getValue(), valueType));
        }
        return map;
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Object normalize(Object object) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) object).entrySet()) {
            // Keys become text through String.valueOf, so a key 1 and a key "1" land on the same
            // entry and the later one wins.
            out.put(String.valueOf(e.getKey()), JsonEncoder.normalize(e.getValue()));
        }
        return out;
    }
}
