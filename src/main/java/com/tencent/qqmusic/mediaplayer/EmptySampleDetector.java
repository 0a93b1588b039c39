/*
 * Finds where silence or sound begins in a block of PCM samples. Short samples are first scaled to
 * floats by dividing by 32768, then split into whole frames of frameSize samples. A frame counts
 * as silent only if every sample's power, 10·log10(s²), is at or below thresholdDb. The scan
 * counts consecutive silent frames, or consecutive non-silent ones, and returns the offset of the
 * first sample of the first run that reaches minFrames, or -1. bytesToShorts turns a big-endian
 * byte buffer into the short samples these methods take.
 */
package com.tencent.qqmusic.mediaplayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EmptySampleDetector {
    // Converts big-endian 16-bit PCM bytes into samples.
    public static short[] bytesToShorts(byte[] bytes, int length) {
        if (bytes == null) {
            return null;
        }
        // An odd trailing byte is dropped, so length 7 gives 3 samples; the ShortBuffer get throws
        // if bytes holds fewer than length bytes.
        short[] samples = new short[length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    // Returns the sample offset where the first run of minFrames consecutive frames,
    // all of whose samples are at or below thresholdDb, starts; -1 if there is none.
    public static int findEmptyRunStart(float[] samples, int sampleCount, int frameSize, int minFrames, float thresholdDb) {
        if (sampleCount < minFrames || minFrames <= 0) {
            return -1;
        }
        // Trailing samples that do not fill a whole frame are never examined: 1050 samples with
        // frameSize 100 give 10 frames.
        int frameCount = sampleCount / frameSize;
        int runLength = 0;
        for (int frame = 0; frame < frameCount; frame++) {
            int offset = 0;
            int silent;
            while (true) {
                if (offset >= frameSize) {
                    silent = 1;
                    break;
                }
                float sample = samples[(frameSize * frame) + offset];
                // 10·log10(s²) is the sample's level in dB relative to full scale 1.0. A sample of
                // 0.01 gives -40 dB, which is above a -45 dB threshold, so the frame is not
                // silent. A sample of 0.0 gives negative infinity and always counts as silent.
                if (((float) (Math.log10(sample * sample) * 10.0d)) > thresholdDb) {
                    silent = 0;
                    break;
                }
                offset++;
            }
            if (silent != 0) {
                runLength++;
            } else {
                runLength = 0;
            }
            if (runLength == minFrames) {
                // The run ends at this frame, so it began minFrames-1 frames earlier; with
                // frameSize 100, minFrames 3 and frames 2 to 4 silent, this returns 200.
                return (frame - minFrames + 1) * frameSize;
            }
        }
        return -1;
    }

    public static int findEmptyRunStartShort(short[] samples, int sampleCount, int frameSize, int minFrames, float thresholdDb) {
        if (sampleCount < minFrames || minFrames <= 0) {
            return -1;
        }
        float[] normalized = new float[sampleCount];
        for (int index = 0; index < sampleCount; index++) {
            normalized[index] = (samples[index] * 1.0f) / 32768.0f;
        }
        return findEmptyRunStart(normalized, sampleCount, frameSize, minFrames, thresholdDb);
    }

    // Returns the sample offset where the first run of minFrames consecutive frames,
    // each with a sample above thresholdDb, starts; -1 if there is none.
    public static int findNonEmptyRunStart(float[] samples, int sampleCount, int frameSize, int minFrames, float thresholdDb) {
        if (sampleCount < minFrames) {
            return -1;
        }
        int frameCount = sampleCount / frameSize;
        int runLength = 0;
        for (int frame = 0; frame < frameCount; frame++) {
            int offset = 0;
            int silent;
            while (true) {
                if (offset >= frameSize) {
                    silent = 1;
                    break;
                }
                float sample = samples[(frameSize * frame) + offset];
                if (((float) (Math.log10(sample * sample) * 10.0d)) > thresholdDb) {
                    silent = 0;
                    break;
                }
                offset++;
            }
            if (silent != 0) {
                runLength = 0;
            } else {
                runLength++;
            }
            if (runLength == minFrames) {
                return (frame - minFrames + 1) * frameSize;
            }
        }
        return -1;
    }

    public static int findNonEmptyRunStartShort(short[] samples, int sampleCount, int frameSize, int minFrames, float thresholdDb) {
        if (sampleCount < minFrames) {
            return -1;
        }
        float[] normalized = new float[sampleCount];
        for (int index = 0; index < sampleCount; index++) {
            normalized[index] = (samples[index] * 1.0f) / 32768.0f;
        }
        return findNonEmptyRunStart(normalized, sampleCount, frameSize, minFrames, thresholdDb);
    }
}
