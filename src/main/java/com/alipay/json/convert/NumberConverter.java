/*
 * Decodes numbers or numeric text by parsing into BigDecimal first and then narrowing to the asked
 * type; encoding passes numbers through unchanged.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/** Numbers (and numeric text) to the wanted number type. */
public class NumberConverter implements JsonDecoder, JsonNormalizer {
    private static boolean isNumber(Class<?> c) {
        return Number.class.isAssignableFrom(c) || c == int.class || c == long.class || c == short.class
                || c == byte.class || c == float.class || c == double.class;
    }

    @Override
    public boolean canDecode(Class<?> clazz) {
        return isNumber(clazz);
    }

    @Override
    public Object decode(Object target, Type type) {
        BigDecimal n;
        try {
            // Going through BigDecimal keeps the exact digits of long and decimal input until
            // narrowing; text is trimmed, and unparsable text such as "12a" gives null.
            n = target instanceof Number ? new BigDecimal(target.toString()) : new BigDecimal(String.valueOf(target).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        // A parameterized or other non-class type falls back to Number, which reaches the final
        // return.
        Class<?> c = type instanceof Class ? (Class<?>) type : Number.class;
        if (c == int.class || c == Integer.class) {
            // Narrowing follows BigDecimal rules: the fraction is cut off and out-of-range values
            // wrap, so 3.9 asked as int gives 3 and 300 asked as byte gives 44.
            return n.intValue();
        } else if (c == long.class || c == Long.class) {
            return n.longValue();
        } else if (c == short.class || c == Short.class) {
            return n.shortValue();
        } else if (c == byte.class || c == Byte.class) {
            return n.byteValue();
        } else if (c == float.class || c == Float.class) {
            return n.floatValue();
        } else if (c == double.class || c == Double.class) {
            return n.doubleValue();
        } else if (c == BigInteger.class) {
            return n.toBigInteger();
        } else if (c == BigDecimal.class) {
            return n;
        }
        // For Number or any other number class, a number input is returned as it came and text
        // returns the parsed BigDecimal.
        return target instanceof Number ? target : n;
    }

    @Override
    public boolean canNormalize(Class<?> clazz) {
        return isNumber(clazz);
    }

    @Override
    public Object normalize(Object object) {
        return object;
    }
}
