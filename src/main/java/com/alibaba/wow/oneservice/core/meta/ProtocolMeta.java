/*
 * Holds the implementations registered for one protocol interface and resolves an implementation
 * name by key. registerImpl records each implementation under its key and keeps the one flagged as
 * default as the fallback. getImplName returns the default for an empty key and the keyed entry
 * otherwise. The default check runs under a lock and the key map is a concurrent map, so
 * registration may come from several threads.
 */
package com.alibaba.wow.oneservice.core.meta;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 协议运行时元信息，例如实现信息
 */
public class ProtocolMeta {

    // 线程安全，主要处理注册实现时的互斥
    private final Object lock = new Object();

    private final String interfaceName;

    private ProtocolImpl defaultImpl;
    private final ConcurrentHashMap<String, ProtocolImpl> implMap = new ConcurrentHashMap<>();

    public ProtocolMeta(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void registerImpl(ProtocolImpl impl) {
        if (impl == null) {
            return;
        }

        synchronized (lock) {
            // 是否默认实现检测
            if (impl.isDefault) {
                // Re-registering an equal default is allowed. A different default throws, and the
                // put below is then never reached, so implMap is left unchanged for that call.
                if (defaultImpl != null && !defaultImpl.equals(impl)) {
                    throw new IllegalStateException("Protocol接口存在多个默认实现！\n 1. " + defaultImpl + "\n 2. " + impl);
                }
                defaultImpl = impl;
            }
        }

        // Runs outside the lock; a repeated key replaces the earlier entry. ConcurrentHashMap
        // rejects null keys, so key must be non-null.
        implMap.put(impl.key, impl);
    }

    public String getDefaultImplName() {
        return getImplName(null);
    }

    @Nullable
    public String getImplName(@Nullable String queryKey) {
        // With ("A","x",true) and ("B","y",false) registered, null or "" gives "A", "y" gives "B",
        // and "z" gives null.
        if (TextUtils.isEmpty(queryKey)) {
            return defaultImpl != null ? defaultImpl.implName : null;
        } else {
            ProtocolImpl supportImpl = implMap.get(queryKey);
            return supportImpl != null ? supportImpl.implName : null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ProtocolMeta{" +
                "interfaceName='" + interfaceName + '\'' +
                ", defaultImpl=" + defaultImpl +
                ", implMap=" + implMap +
                '}';
    }

    public static class ProtocolImpl {

        final String implName;
        final String key;
        final boolean isDefault;

        public ProtocolImpl(String implName, String key, boolean isDefault) {
            this.implName = implName;
            this.key = key;
            this.isDefault = isDefault;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ProtocolImpl that = (ProtocolImpl) o;
            // All three fields decide equality, which lets the same default be registered twice
            // without error; hashCode uses the same fields to stay consistent with equals.
            return isDefault == that.isDefault &&
                    Objects.equals(implName, that.implName) &&
                    Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(implName);
            result = 31 * result + Objects.hashCode(key);
            result = 31 * result + Boolean.hashCode(isDefault);
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return "ProtocolImpl{" +
                    "implName='" + implName + '\'' +
                    ", key='" + key + '\'' +
                    ", isDefault=" + isDefault +
                    '}';
        }
    }
}
