/*
 * Outcome of a key-value request: codes, a message and the returned items.
 */
package com.uc.base.sync;

import java.util.Map;

/**
 * 键值请求的结果
 */
public interface KeyValueResult {
    int getResult();

    int getType();

    String getMessage();

    Map<String, String> getItems();
}
