package com.alivc.rtc.internal;

import java.lang.reflect.Constructor;

/** Makes objects of a class through its constructors, including hidden ones. */
public final class ReflectUtil2 {
    private final Class<?> type;
    private Object object;

    private ReflectUtil2(Class<?> type) {
        this.type = type;
    }

    public static ReflectUtil2 on(Class<?> type) {
        return new ReflectUtil2(type);
    }

    /** Calls the first constructor whose parameters take args (boxed values match primitives). */
    public ReflectUtil2 create(Object[] args) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == args.length && matches(params, args)) {
                constructor.setAccessible(true);
                object = constructor.newInstance(args);
                return this;
            }
        }
        throw new NoSuchMethodException(type.getName() + " has no constructor for the given arguments");
    }

    public Object get() {
        return object;
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            Class<?> param = wrap(params[i]);
            if (args[i] != null && !param.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == long.class) return Long.class;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
