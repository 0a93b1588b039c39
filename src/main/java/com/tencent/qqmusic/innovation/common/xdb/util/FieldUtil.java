package com.tencent.qqmusic.innovation.common.xdb.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reflection helpers for table classes.
 */
public final class FieldUtil {

    private FieldUtil() {
    }

    /** The fields the class itself declares, in a list the caller may change. */
    public static List<Field> getFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        Collections.addAll(fields, cls.getDeclaredFields());
        return fields;
    }
}
