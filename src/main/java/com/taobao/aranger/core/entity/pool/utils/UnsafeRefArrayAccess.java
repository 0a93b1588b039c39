package com.taobao.aranger.core.entity.pool.utils;

import java.lang.reflect.Field;

/**
 * Layout of reference arrays: the offset of the first element and the shift that turns an index
 * into a byte offset. Read from sun.misc.Unsafe when the runtime has it, else the common layout of
 * a 64-bit runtime with compressed references.
 */
public final class UnsafeRefArrayAccess {
    public static final long REF_ARRAY_BASE;
    public static final int REF_ELEMENT_SHIFT;

    static {
        long base = 16;
        int scale = 4;
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            base = ((Number) unsafeClass.getMethod("arrayBaseOffset", Class.class).invoke(unsafe, Object[].class)).longValue();
            scale = ((Number) unsafeClass.getMethod("arrayIndexScale", Class.class).invoke(unsafe, Object[].class)).intValue();
        } catch (Throwable ignored) {
            // keep the common layout
        }
        REF_ARRAY_BASE = base;
        REF_ELEMENT_SHIFT = scale == 8 ? 3 : 2;
    }

    private UnsafeRefArrayAccess() {
    }
}
