package com.alibaba.ailabs.iot.aisbase.callback;

/**
 * Result of an asynchronous BLE action: the value on success, or an error code and message.
 */
public interface IActionListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
