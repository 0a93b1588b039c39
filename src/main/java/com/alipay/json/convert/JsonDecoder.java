package com.alipay.json.convert;

import java.lang.reflect.Type;

/** Turns a parsed JSON value into a value of the wanted type; null when it cannot. */
public interface JsonDecoder {
    boolean canDecode(Class<?> clazz);

    Object decode(Object target, Type type);
}
