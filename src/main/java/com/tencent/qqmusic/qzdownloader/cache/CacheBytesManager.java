/*
 * Pools byte arrays by exact length behind a lazily created singleton. obtain returns a pooled
 * array of that length or a new one, and recycle puts an array back under its own length, keeping
 * at most four per length. Recycled arrays are not cleared, so an obtained array may still hold
 * old bytes.
 */
package com.tencent.qqmusic.qzdownloader.cache;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared byte buffers for reading and copying streams: obtain a buffer of a size, recycle it
 * when done, and the next obtain of that size reuses it.
 */
public class CacheBytesManager {

    private static final int MAX_POOLED_PER_SIZE = 4;

    private static volatile CacheBytesManager instance;

    private final BytePool bytePool = new BytePool();

    public static CacheBytesManager getInstance() {
        if (instance == null) {
            synchronized (CacheBytesManager.class) {
                if (instance == null) {
                    instance = new CacheBytesManager();
                }
            }
        }
        return instance;
    }

    public BytePool getBytePool() {
        return bytePool;
    }

    public static byte[] getBytes(int size) {
        return getInstance().bytePool.obtain(size);
    }

    public static class BytePool {
        private final Map<Integer, ArrayDeque<byte[]>> pool = new HashMap<>();

        public synchronized byte[] obtain(int size) {
            ArrayDeque<byte[]> free = pool.get(size);
            // poll takes from the head, where recycle pushes, so the most recently recycled array
            // is reused first.
            byte[] bytes = free == null ? null : free.poll();
            return bytes != null ? bytes : new byte[size];
        }

        public synchronized void recycle(byte[] bytes) {
            if (bytes == null) {
                return;
            }
            ArrayDeque<byte[]> free = pool.get(bytes.length);
            if (free == null) {
                free = new ArrayDeque<>();
                pool.put(bytes.length, free);
            }
            // Past the cap the array is simply not kept; with four 1024-byte arrays already
            // pooled, a fifth recycle of that size is dropped.
            if (free.size() < MAX_POOLED_PER_SIZE) {
                free.push(bytes);
            }
        }
    }
}
