/*
 * Callback that receives a finished key-value request together with its result.
 */
package com.uc.base.sync;

/**
 * 键值请求完成的回调
 */
public interface KeyValueHandler {
    void onRequestComplete(KeyValueRequest request, KeyValueResult result);
}
