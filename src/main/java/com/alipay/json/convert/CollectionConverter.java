/*
 * Decodes a JSONArray into a collection, decoding each element to the collection's type argument,
 * and normalizes any collection into a list of normalized elements.
 */
package com.alipay.json.convert;

import com.alipay.json.util.TypeUtil;

import org.json.alipay.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** JSON arrays to and from collections (lists, or sets when a set is asked for). */
public class CollectionConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public Object decode(Object target, Type type) {
        if (!(target instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) target;
        // A raw or unparameterized collection type gives Object here, so elements pass to
        // decodeValue as Object.
        Type elementType = TypeUtil.getParamType(type, 0);
        // Set types get a LinkedHashSet, which keeps first-seen order and drops duplicates after
        // decoding; any other collection type gets an ArrayList.
        Collection<Object> out = Set.class.isAssignableFrom(TypeUtil.getRawClass(type))
                ? new LinkedHashSet<>() : new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object v = array.opt(i);
            // Null elements stay in the output as null rather than being skipped, so list
            // positions match the array.
            out.add(v == null ? null : JsonCodec.decodeValue(v, elementType));
        }
        return out;
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public Object normalize(Object object) {
        List<Object> out = new ArrayList<>();
        for (Object v : (Collection<?>) object) {
            out.add(JsonEncoder.normalize(v));
        }
        return out;
    }
}
