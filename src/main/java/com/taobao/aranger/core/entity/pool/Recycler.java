package com.taobao.aranger.core.entity.pool;

/**
 * Object pool: a handle gives an object back to the pool it came from once it is no longer used.
 */
public abstract class Recycler<T> {

    public interface Handle<T> {
        void recycle(T object);
    }
}
