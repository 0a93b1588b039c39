/*
 * Declares a keyed pool whose acquire hands out a closeable wrapper; callers read the value
 * through get and close the wrapper when done.
 */
package com.sytara.algoprocessor.core.utils.memory;

import androidx.annotation.Nullable;

import com.sytara.algoprocessor.core.utils.SafeCloseable;

public interface LruResourcePool<TKey , TValue> {
    /**
     * @param key 资源对应的key
     * @return 可关闭的资源包装
     */
    Resource<TValue> acquire(TKey key);
    /**
     * 可关闭的资源包装类
     */
    interface Resource<T>extends SafeCloseable{
        /**
         * 获取当前引用对象
         * @return 当前资源，可能为null
         */
        @Nullable
        T get();
    }
}
