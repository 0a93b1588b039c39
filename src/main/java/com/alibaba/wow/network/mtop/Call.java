/*
 * Handle for one asynchronous request: start it with a callback, tie it to a lifecycle, or cancel
 * it.
 */
package com.alibaba.wow.network.mtop;

import androidx.lifecycle.LifecycleOwner;

public interface Call<T> extends Cloneable {

    /**
     * 异步发起请求
     */
    void enqueue(Callback<T> callback);

    /**
     * 异步发起请求
     */
    void enqueue(Callback<T> callback, int ttl);

    /**
     * 取消请求
     */
    void abort();

    /**
     * 绑定组件生命周期，请求会根据配置的生命周期自动取消
     */
    Call<T> bindTo(LifecycleOwner owner);
}
