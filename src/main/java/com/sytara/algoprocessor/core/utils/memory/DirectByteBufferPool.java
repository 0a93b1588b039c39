/*
 * Pools direct ByteBuffers keyed by byte size; create allocates a direct buffer whose capacity
 * equals the key.
 */
package com.sytara.algoprocessor.core.utils.memory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DirectByteBufferPool extends SimpleLruResourcePool<Integer, ByteBuffer> {
    public DirectByteBufferPool(int size) {
        super(size);
    }

    @Override
    protected ByteBuffer create(Integer key) {
        return ByteBuffer.allocateDirect(key);
    }

    /**
     * Before reuse, position returns to zero and limit to full capacity, so a buffer filled by
     * copyPixelsToBuffer can be written again from the start.
     */
    @Override
    protected ByteBuffer recycle(Integer key, ByteBuffer value) {
        ((Buffer) value).rewind();
        ((Buffer) value).limit(value.capacity());
        return value;
    }
}
