package com.tencent.qqmusic.innovation.common.util;

import java.lang.reflect.Field;

/**
 * Fluent reflection on an object: on(obj).field(name).get() reads a (possibly private) field,
 * on(obj).set(name, value) writes one. Fields are looked up through the class hierarchy.
 */
public class ReflectUtils {

    private final Object object;

    private ReflectUtils(Object object) {
        this.object = object;
    }

    public static ReflectUtils on(Object object) {
        return new ReflectUtils(object);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The value of the field name, wrapped for further reflection.
     */
    public ReflectUtils field(String name) throws NoSuchFieldException, IllegalAccessException {
        Field f = findField(object.getClass(), name);
        return new ReflectUtils(f.get(object));
    }

    public ReflectUtils set(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field f = findField(object.getClass(), name);
        f.set(object, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
