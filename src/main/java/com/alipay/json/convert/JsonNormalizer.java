package com.alipay.json.convert;

/** Turns a Java value into simple values, lists and maps that JSON can hold; null when it cannot. */
public interface JsonNormalizer {
    boolean canNormalize(Class<?> clazz);

    Object normalize(Object object);
}
