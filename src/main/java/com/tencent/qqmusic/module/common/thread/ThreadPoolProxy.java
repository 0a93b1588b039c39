/*
 * Caches one object of type T per name and builds it on first request. get checks the cache first,
 * then a creator registered for that exact name, then the default creator. Whatever it builds is
 * stored, so later calls with the same name return the same instance. put can seed or replace an
 * entry directly.
 */
package com.tencent.qqmusic.module.common.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadPoolProxy<T> {
    private final ConcurrentHashMap<String, T> cache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ThreadPoolCreator<T>> creators = new ConcurrentHashMap<>();
    private ThreadPoolCreator<T> defaultCreator = null;

    public interface ThreadPoolCreator<T> {
        @NonNull
        T create(@NonNull String name);
    }

    public void setDefaultCreator(@NonNull ThreadPoolCreator<T> creator) {
        this.defaultCreator = creator;
    }

    public void registerCreator(@NonNull String key, @NonNull ThreadPoolCreator<T> creator) {
        this.creators.put(key, creator);
    }

    /**
     * Returns null when the name is not cached and neither a named nor a default creator is set. A
     * named creator takes precedence over the default one.
     */
    public T get(@NonNull String name) {
        T defaultCallbackHandler = null;
        T handler = this.cache.get(name);
        if (handler != null) {
            return handler;
        }
        ThreadPoolCreator<T> creator = this.creators.get(name);
        if (creator != null) {
            defaultCallbackHandler = creator.create(name);
            this.cache.put(name, defaultCallbackHandler);
        }
        if (defaultCallbackHandler == null) {
            ThreadPoolCreator<T> fallbackCreator = this.defaultCreator;
            if (fallbackCreator != null) {
                defaultCallbackHandler = fallbackCreator.create(name);
                this.cache.put(name, defaultCallbackHandler);
            }
        }
        return defaultCallbackHandler;
    }

    /**
     * get returns entries placed here without consulting any creator.
     */
    public void put(@NonNull String name, @NonNull T handler) {
        this.cache.put(name, handler);
    }
}
