/*
 * Caches byte arrays by exact length so callers can reuse buffers instead of allocating new ones.
 * Recycled arrays are held through weak references in per-length lists, so the garbage collector
 * may still reclaim them. sCurrentMemorySize counts the bytes of every list entry, including
 * entries whose array is gone, and a recycle is refused when it would push that count past
 * sMaxMemorySize. Every change to the lists and the counter happens while holding the lock on the
 * sparse array.
 */
package com.alipay.zoloz.common.pool;

import android.util.SparseArray;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemoryPool {

    private static final String TAG = "MemoryPool";
    public static final int BUFFER_SIZE_1K = 1024;
    public static final int BUFFER_SIZE_4K = 4 * 1024;
    public static final int BUFFER_SIZE_8K = 8 * 1024;
    public static final int BUFFER_SIZE_16K = 16 * 1024;
    /**
     * The key is an array length, and each list holds weak references to cached arrays of exactly
     * that length.
     */
    private static final SparseArray<List<WeakReference<byte[]>>> sByteArrayBufferSparse =
            new SparseArray<List<WeakReference<byte[]>>>(5);
    /**
     * The default cap is 1 << 20 = 1,048,576 bytes.
     */
    private static int sMaxMemorySize = (1 << 20);
    /**
     * Counts a reference until it is removed from its list, even after the garbage collector has
     * cleared it.
     */
    private static int sCurrentMemorySize = 0;

    /**
     * The caller must hold the sparse-array lock. With force false, only entries whose array was
     * collected are dropped; with force true, every entry is dropped and cleared. For example, two
     * cleared refs under key 4096 lower the count by 8192.
     */
    private static void clearGarbageByteArrayLocked(boolean force) {
        int previousMemorySize = sCurrentMemorySize;
        // When nothing is counted, the scan and the log line are skipped.
        if (previousMemorySize <= 0) {
            return;
        }
        int bufferSize = sByteArrayBufferSparse.size();
        if (bufferSize == 0) {
            return;
        }
        for (int i = 0; i < bufferSize; i++) {
            int size = sByteArrayBufferSparse.keyAt(i);
            // Empty lists are never removed from the sparse array, so this lookup by key always
            // finds a list.
            List<WeakReference<byte[]>> list = sByteArrayBufferSparse.get(size);
            Iterator<WeakReference<byte[]>> it = list.iterator();
            while (it.hasNext()) {
                WeakReference<byte[]> item = it.next();
                if (force || item.get() == null) {
                    it.remove();
                    if (force) {
                        item.clear();
                    }
                    // Subtracts the key rather than an array length, because the array may already
                    // be collected.
                    sCurrentMemorySize -= size;
                }
            }
        }
        ComLog.i(TAG, StringUtils.getAppendString("clear garbage ", previousMemorySize, "->",
                sCurrentMemorySize));
    }

    public static void free() {
        synchronized (sByteArrayBufferSparse) {
            clearGarbageByteArrayLocked(true);
        }
    }

    /**
     * Returns a cached array of exactly this length, or else a new one. Entries are popped from
     * the head, and each pop subtracts size even when its referent was cleared, so stale entries
     * are discarded along the way. A reused array keeps its old contents; only a new array starts
     * zeroed.
     */
    public static byte[] obtainByteArray(int size) {
        byte[] buffer = null;
        int cacheMemory = 0;
        synchronized (sByteArrayBufferSparse) {
            cacheMemory = sCurrentMemorySize;
            if (sCurrentMemorySize > 0) {
                List<WeakReference<byte[]>> list = sByteArrayBufferSparse.get(size);
                if (list != null && !list.isEmpty()) {
                    while (!list.isEmpty()) {
                        WeakReference<byte[]> itemRef = list.remove(0);
                        sCurrentMemorySize -= size;
                        buffer = itemRef.get();
                        if (buffer != null) {
                            break;
                        }
                    }
                }
            }
        }
        // The allocation and the logging run outside the lock.
        if (buffer == null) {
            buffer = new byte[size];
            ComLog.i(TAG, StringUtils.getAppendString("obtainByteArray new size ", size,
                    ", cache memory ", cacheMemory, "->", sCurrentMemorySize));
        } else {
            ComLog.i(TAG, StringUtils.getAppendString("obtainByteArray from cache size ", size,
                    ", cache memory ", cacheMemory, "->", sCurrentMemorySize));
        }
        return buffer;
    }

    /**
     * A null argument is ignored. Stale entries are cleared first so the cap check counts fewer
     * dead references. With the default cap and 1,044,480 bytes counted, an 8192-byte array is
     * refused (1,052,672 > cap), but a 4096-byte array fits exactly.
     */
    public static void recycleByteArray(byte[] value) {
        if (value == null) {
            return;
        }
        synchronized (sByteArrayBufferSparse) {
            // first clear garbage byte array
            clearGarbageByteArrayLocked(false);
            int size = value.length;
            if (sCurrentMemorySize + size > sMaxMemorySize) {
                ComLog.i(TAG, StringUtils.getAppendString("recycleByteArray over memory size ",
                        size, ", cache memory ", sCurrentMemorySize));
                return;
            }
            List<WeakReference<byte[]>> list = sByteArrayBufferSparse.get(size);
            if (list == null) {
                list = new ArrayList<WeakReference<byte[]>>();
                sByteArrayBufferSparse.put(size, list);
            }
            // The caller must stop using the array after this point, since a later obtainByteArray
            // call can hand the same array out again.
            list.add(new WeakReference<byte[]>(value));
            sCurrentMemorySize += size;
            ComLog.i(TAG, StringUtils.getAppendString("recycleByteArray to cache size ", size,
                    ", cache memory ", sCurrentMemorySize));
        }
    }

    /**
     * Runs without the lock. Lowering the cap evicts nothing that is already cached; it only
     * limits later recycles.
     */
    public static void setMaxMemorySize(int maxSize) {
        sMaxMemorySize = maxSize;
        ComLog.i(TAG, "setMaxMemorySize size " + maxSize);
    }
}
