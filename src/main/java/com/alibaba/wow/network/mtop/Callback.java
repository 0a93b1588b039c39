/*
 * Result listener receiving a value, or a code and message.
 */
package com.alibaba.wow.network.mtop;

public interface Callback<T> {
    void onSuccess(T t);

    void onFailure(String code, String msg);
}
