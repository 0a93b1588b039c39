/*
 * Immutable holder for five ints captured together with a decode position. toString joins them in
 * a short key=value form for logs.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;

/** The output format in use when a decode position was taken (for seek reports). */
public class DecodeDetailInfo {
    public final int seekReason;
    public final int sampleRate;
    public final int position;
    public final int bytesPerSample;
    public final int bitDepth;

    public DecodeDetailInfo(int seekReason, int sampleRate, int position, int bytesPerSample, int bitDepth) {
        this.seekReason = seekReason;
        this.sampleRate = sampleRate;
        this.position = position;
        this.bytesPerSample = bytesPerSample;
        this.bitDepth = bitDepth;
    }

    @NonNull
    @Override
    public String toString() {
        // The labels are abbreviated. The order seek, rate, pos, bytes, bits matches the
        // constructor's parameter order.
        return "DecodeDetailInfo{seek=" + seekReason + ",rate=" + sampleRate + ",pos=" + position
                + ",bytes=" + bytesPerSample + ",bits=" + bitDepth + "}";
    }
}
