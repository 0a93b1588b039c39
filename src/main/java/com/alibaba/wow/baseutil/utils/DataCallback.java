/*
 * Single-method callback interface through which a result of type T is handed back.
 */
package com.alibaba.wow.baseutil.utils;

public interface DataCallback<T> {
    /**
     * 数据回调
     */
    void onResult(T Data);
}
