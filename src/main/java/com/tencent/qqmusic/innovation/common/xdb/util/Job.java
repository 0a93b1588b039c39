package com.tencent.qqmusic.innovation.common.xdb.util;

/**
 * Work run inside a transaction, giving its result.
 */
public interface Job<T> {
    T run();
}
