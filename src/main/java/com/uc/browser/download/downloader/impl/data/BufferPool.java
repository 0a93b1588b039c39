/*
 * Static pool of 16 KiB buffers shared by all callers under the class lock. obtain reuses the most
 * recently recycled buffer or allocates a new one, and recycle returns a buffer to the pool with
 * its length and callback cleared.
 */
package com.uc.browser.download.downloader.impl.data;

import java.util.ArrayDeque;

/**
 * 复用固定大小的 {@link Buffer}，避免下载时反复分配
 */
public class BufferPool {

    public static final int BUFFER_SIZE = 16 * 1024;
    private static final int MAX_POOLED = 32;
    private static final ArrayDeque<Buffer> POOL = new ArrayDeque<>();

    public static synchronized Buffer obtain() {
        Buffer buffer = POOL.poll();
        if (buffer == null) {
            buffer = new Buffer(BUFFER_SIZE);
        }
        buffer.length = 0;
        return buffer;
    }

    public static synchronized void recycle(Buffer buffer) {
        // Buffers of any other size are dropped. Once 32 buffers are held, further ones are left
        // to the garbage collector.
        if (buffer == null || buffer.data.length != BUFFER_SIZE || POOL.size() >= MAX_POOLED) {
            return;
        }
        buffer.length = 0;
        buffer.setProcessDataCallback(null);
        POOL.push(buffer);
    }
}
