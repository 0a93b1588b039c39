/*
 * A key-value request that can batch-read keys, batch-write a map, or be canceled.
 */
package com.uc.base.sync;

import java.util.Map;
import java.util.Set;

/**
 * 键值存储请求，结果交给创建时的 {@link KeyValueHandler}
 */
public interface KeyValueRequest {
    void multiGet(Set<String> keys);

    void multiPut(Map<String, String> items);

    void cancel();
}
