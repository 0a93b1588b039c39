/*
 * Decodes a Boolean as it is and otherwise matches the trimmed text of the value against true or
 * false, ignoring case; encoding passes booleans through.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

/** Booleans, also from "true"/"false" text. */
public class BooleanConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return clazz == Boolean.class || clazz == boolean.class;
    }

    @Override
    public Object decode(Object target, Type type) {
        if (target instanceof Boolean) {
            return target;
        }
        // Text such as " TRUE " decodes to true, while "yes" or the number 1 match neither word
        // and give null.
        String s = String.valueOf(target).trim();
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        return "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return clazz == Boolean.class || clazz == boolean.class;
    }

    @Override
    public Object normalize(Object object) {
        return object;
    }
}
