package com.tencent.qqmusic.innovation.common.logging;

/**
 * Makes a log message only when it is needed.
 */
public interface Supplier<T> {
    T get();
}
