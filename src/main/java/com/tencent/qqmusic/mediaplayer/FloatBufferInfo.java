/*
 * Reusable float sample storage whose array only grows. allocate resets the used count, copyTo
 * duplicates the samples and format into another holder, and moveTo hands the array over by
 * swapping, so neither side allocates.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * A block of float PCM samples: the array, how many samples of it are used, and the rate and
 * channels they were decoded at.
 */
public class FloatBufferInfo {
    public float[] floatBuffer;
    public int bufferSize;
    public int sampleRate;
    public int channels;

    public void allocate(int capacity) {
        setFloatBufferCapacity(capacity);
        bufferSize = 0;
    }

    public void setFloatBufferCapacity(int capacity) {
        // Reallocates only when the array is too small. A new array drops the old contents, so
        // data does not survive a growth.
        if (floatBuffer == null || floatBuffer.length < capacity) {
            floatBuffer = new float[capacity];
        }
    }

    public void setFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void copyTo(FloatBufferInfo other) {
        other.setFloatBufferCapacity(bufferSize);
        if (bufferSize > 0) {
            System.arraycopy(floatBuffer, 0, other.floatBuffer, 0, bufferSize);
        }
        other.bufferSize = bufferSize;
        other.setFormat(sampleRate, channels);
    }

    public void moveTo(FloatBufferInfo other) {
        float[] swap = other.floatBuffer;
        other.floatBuffer = floatBuffer;
        other.bufferSize = bufferSize;
        other.setFormat(sampleRate, channels);
        // This holder takes the other's old array, which may be null, and an empty count. The
        // moved samples then belong to the other holder alone.
        floatBuffer = swap;
        bufferSize = 0;
    }
}
