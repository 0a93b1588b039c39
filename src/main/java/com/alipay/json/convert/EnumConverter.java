/*
 * Decodes an enum from the text of the value by exact constant name and encodes a constant as its
 * name, so the two round-trip.
 */
package com.alipay.json.convert;

import com.alipay.json.util.TypeUtil;

import java.lang.reflect.Type;

/** Enums by constant name. */
public class EnumConverter implements JsonDecoder, JsonNormalizer {
    @Override
    public boolean canDecode(Class<?> clazz) {
        return clazz.isEnum();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object decode(Object target, Type type) {
        try {
            // Matching is case-sensitive: for ClientPackEnum, "LOG" gives LOG, while "log" makes
            // valueOf throw and decode return null.
            return Enum.valueOf((Class<? extends Enum>) TypeUtil.getRawClass(type), String.valueOf(target));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

    @Override
    public Object normalize(Object object) {
        return ((Enum<?>) object).name();
    }
}
