package com.sytara.algoprocessor.core.utils.memory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps up to size idle values, most recently returned last. acquire reuses an idle value of the
 * key (after recycle) or creates one; closing the resource hands the value back, and the least
 * recently used idle value is dropped when the pool is full.
 */
public abstract class SimpleLruResourcePool<TKey, TValue> implements LruResourcePool<TKey, TValue> {
    private final int mSize;
    private final LinkedHashMap<Object, Entry<TKey, TValue>> mIdle = new LinkedHashMap<>();
    private long mSerial;

    private static final class Entry<K, V> {
        final K key;
        final V value;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    protected SimpleLruResourcePool(int size) {
        mSize = size;
    }

    protected abstract TValue create(TKey key);

    protected abstract TValue recycle(TKey key, TValue value);

    @Override
    public Resource<TValue> acquire(TKey key) {
        TValue value = null;
        synchronized (mIdle) {
            Iterator<Map.Entry<Object, Entry<TKey, TValue>>> it = mIdle.entrySet().iterator();
            while (it.hasNext()) {
                Entry<TKey, TValue> entry = it.next().getValue();
                if (entry.key == null ? key == null : entry.key.equals(key)) {
                    it.remove();
                    value = entry.value;
                    break;
                }
            }
        }
        final TValue result = value != null ? recycle(key, value) : create(key);
        return new Resource<TValue>() {
            private boolean mClosed;

            @Override
            public TValue get() {
                return mClosed ? null : result;
            }

            @Override
            public void close() {
                if (mClosed || result == null) {
                    mClosed = true;
                    return;
                }
                mClosed = true;
                synchronized (mIdle) {
                    mIdle.put(mSerial++, new Entry<>(key, result));
                    while (mIdle.size() > mSize) {
                        Iterator<Object> it = mIdle.keySet().iterator();
                        it.next();
                        it.remove();
                    }
                }
            }
        };
    }
}
