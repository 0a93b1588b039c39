/*
 * Decodes any value to its text with String.valueOf, so numbers, booleans and nested JSON all
 * become strings; it has no encoding side.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

/** Any JSON value as its text. */
public class StringConverter implements JsonDecoder {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return clazz == String.class || clazz == CharSequence.class;
    }

    @Override
    public Object decode(Object target, Type type) {
        return String.valueOf(target);
    }
}
