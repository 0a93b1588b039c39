/*
 * Describes a preferences file with typed reads that fall back to a default, commits of whole
 * transactions that may run async, key checks, flushing, full snapshots and listeners told of
 * committed transactions.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/** A preferences file: typed reads, transactional writes and change listeners. */
public interface IKeyValueFile {

    interface Listener {
        void onTransactCommitted(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync);
    }

    @Nullable
    Object get(@NonNull String key, int valueType, @Nullable Object defaultValue);

    boolean commit(@NonNull Transaction transaction, boolean async);

    boolean contains(@NonNull String key);

    void flush();

    Map<String, ?> getAll();

    void registerListener(@NonNull Listener listener);

    void unregisterListener(@NonNull Listener listener);
}
