/*
 * Pairs an algorithm output with codec buffer info and its entry for video encoding.
 */
package com.sytara.algoprocessor.core.data;

import android.media.MediaCodec;

/**
 * 要编码数据封装
 */
public class BufferToBeEncoded {
    public ProcessEntry entry;
    public MediaCodec.BufferInfo info;
    public ProcessOutput output;
}
