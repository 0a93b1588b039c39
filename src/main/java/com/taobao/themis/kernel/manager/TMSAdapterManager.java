/*
 * Maps each adapter type to a factory and a lazily built instance. register stores the factory and
 * drops any built instance, so the next getAdapter builds one from the new factory. getAdapter
 * returns the cached instance, or builds it under the class lock on first use, or returns null
 * when no factory is registered.
 */
package com.taobao.themis.kernel.manager;

import com.taobao.themis.kernel.basic.TMSAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** Registry of the container's adapters: one factory per adapter type, each made once on first use. */
public final class TMSAdapterManager {
    private static final Map<Class<?>, Supplier<?>> factories = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    private TMSAdapterManager() {
    }

    public static <T> void register(Class<T> type, Supplier<? extends T> factory) {
        factories.put(type, factory);
        instances.remove(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getAdapter(Class<T> type) {
        Object adapter = instances.get(type);
        if (adapter == null) {
            Supplier<?> factory = factories.get(type);
            if (factory == null) {
                return null;
            }
            // Checked again under the lock, so a thread that waited here finds the instance the
            // first thread built and does not call the factory a second time.
            synchronized (TMSAdapterManager.class) {
                adapter = instances.get(type);
                if (adapter == null) {
                    adapter = factory.get();
                    // A null from the factory is not cached, so the factory is asked again on the
                    // next lookup.
                    if (adapter != null) {
                        instances.put(type, adapter);
                    }
                }
            }
        }
        return (T) adapter;
    }

    /**
     * Returns the same as getAdapter.
     */
    public static <T> T b(Class<T> type) {
        return getAdapter(type);
    }
}
