/*
 * Builds objects from JSONObjects by reflection: it creates an instance through the no-argument
 * constructor, then walks the class and its superclasses, decoding each present key into the field
 * of that name by the field's generic type. Normalizing walks the same fields and returns a
 * name-to-value map. A reflection or runtime failure turns the whole result into null.
 */
package com.alipay.json.convert;

import com.alipay.json.util.TypeUtil;

import org.json.alipay.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain objects to and from JSON objects, field by field (static and transient fields left out, superclass
 * fields included). Decoding needs a no-argument constructor.
 */
public class ObjectConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return true;
    }

    @Override
    public Object decode(Object target, Type type) {
        Class<?> c = TypeUtil.getRawClass(type);
        // Object as the target type means no conversion: the parsed value is returned as it is.
        if (c == Object.class) {
            return target;
        }
        if (!(target instanceof JSONObject)) {
            // A value that is not a JSON object is kept only when it already has the wanted class,
            // such as a String asked for as CharSequence; otherwise the result is null.
            return c.isInstance(target) ? target : null;
        }
        JSONObject json = (JSONObject) target;
        try {
            // setAccessible lets private constructors be used; a class without a no-argument
            // constructor throws here and decodes to null.
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object out = ctor.newInstance();
            // Subclass fields are handled first; a superclass field with the same name is then
            // filled from the same key.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Keys missing from the JSON leave the field with whatever the constructor
                    // set, so defaults survive partial input.
                    if (skip(f) || !json.has(f.getName())) {
                        continue;
                    }
                    Object v = json.opt(f.getName());
                    Object decoded = v == null ? null : JsonCodec.decodeValue(v, f.getGenericType());
                    // A null for a primitive field would make Field.set throw, so such a field
                    // keeps its current value instead.
                    if (decoded != null || !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(out, decoded);
                    }
                }
            }
            return out;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static boolean skip(Field f) {
        int m = f.getModifiers();
        return Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic();
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return true;
    }

    @Override
    public Object normalize(Object object) {
        // Simple values such as numbers and strings are returned as they are rather than broken
        // into their own private fields.
        if (TypeUtil.isSimpleType(object.getClass())) {
            return object;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Class<?> k = object.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (skip(f)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(object);
                    // Null fields are left out of the map rather than written as null.
                    if (v != null) {
                        out.put(f.getName(), JsonEncoder.normalize(v));
                    }
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
        return out;
    }
}
