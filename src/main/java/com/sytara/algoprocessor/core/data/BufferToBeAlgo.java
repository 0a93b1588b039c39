/*
 * Queued video frame bytes with timestamp, frame id and codec buffer info, awaiting algorithm
 * processing.
 */
package com.sytara.algoprocessor.core.data;

import android.media.MediaCodec;

public class BufferToBeAlgo {
    public long timestamp;
    public byte[] data;
    public ProcessEntry entry;
    public int frameId;
    public MediaCodec.BufferInfo info;
}
