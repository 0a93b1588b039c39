/*
 * Decodes a JSONArray into a Java array of the declared component type by decoding each element
 * through JsonCodec.decodeValue, and normalizes any Java array into a list whose elements went
 * through JsonEncoder.normalize.
 */
package com.alipay.json.convert;

import com.alipay.json.util.TypeUtil;

import org.json.alipay.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** JSON arrays to and from Java arrays. */
public class ArrayConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public Object decode(Object target, Type type) {
        if (!(target instanceof JSONArray)) {
            return null;
        }
        // A generic array type such as List<String>[] keeps its type argument for the elements; a
        // plain class such as String[] gives String.
        Type componentType = type instanceof GenericArrayType
                ? ((GenericArrayType) type).getGenericComponentType() : TypeUtil.getRawClass(type).getComponentType();
        JSONArray array = (JSONArray) target;
        Object out = Array.newInstance(TypeUtil.getRawClass(componentType), array.length());
        for (int i = 0; i < array.length(); i++) {
            Object v = array.opt(i);
            Object decoded = v == null ? null : JsonCodec.decodeValue(v, componentType);
            // A null left in a primitive array would make Array.set throw, so that slot keeps its
            // default instead; for example [1, null] decoded as int[] becomes {1, 0}.
            if (decoded != null || !TypeUtil.getRawClass(componentType).isPrimitive()) {
                Array.set(out, i, decoded);
            }
        }
        return out;
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public Object normalize(Object object) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Array.getLength(object); i++) {
            out.add(JsonEncoder.normalize(Array.get(object, i)));
        }
        return out;
    }
}
