/*
 * Mutable result of an algorithm call: frame geometry, result bytes, and per-frame buffers with
 * their states.
 */
package com.sytara.algoprocessor.core.data;

import java.nio.ByteBuffer;

public class ProcessOutput {
    public long handle;
    public int width;
    public int height;
    public int frameId;
    public int format;
    public long timestamp;
    public byte[] result;
    public ByteBuffer[] allFrames;
    public int[] allStates;
}
