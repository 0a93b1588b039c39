/*
 * Declares the key-value store the native core asks for per tag. Each value type (int, long,
 * boolean, float, String) has a get that takes a default and a set that returns a boolean, plus
 * contains, remove and clear.
 */
package com.alibaba.ailabs.geniesdk.storage;

/**
 * Key-value storage the native core creates per tag (AiLabsCore.nativeCreateStorage).
 */
public interface IStorage {
    void clear();

    boolean contains(String key);

    /**
     * The overload is picked by the static type of the second argument, so get(key, 0) calls the
     * int form and get(key, 0L) calls the long form.
     */
    int get(String key, int defValue);

    boolean set(String key, int value);

    long get(String key, long defValue);

    boolean set(String key, long value);

    boolean get(String key, boolean defValue);

    boolean set(String key, boolean value);

    float get(String key, float defValue);

    boolean set(String key, float value);

    String get(String key, String defValue);

    boolean set(String key, String value);

    void remove(String key);
}
