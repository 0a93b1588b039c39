package com.sytara.algoprocessor.core.utils;

import java.io.ByteArrayOutputStream;

/**
 * In-memory output stream sized up front for the bytes about to be written; closing it is a
 * no-op, so it fits try-with-resources.
 */
public class ByteBufferOutputStream extends ByteArrayOutputStream {

    public ByteBufferOutputStream(int initialCapacity) {
        super(Math.max(initialCapacity, 32));
    }
}
