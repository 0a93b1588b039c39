package com.tencent.qqmusic.mediaplayer;

/**
 * A block of 16-bit (or other integer) PCM bytes: the array, how many bytes of it are used, and
 * the rate and channels they were decoded at.
 */
public class BufferInfo {
    public byte[] byteBuffer;
    public int bufferSize;
    public int sampleRate;
    public int channels;
    /** Scratch array a decoder fills before its bytes are appended. */
    public byte[] tempBuffer;

    /** Makes room for at least this many bytes; the used size starts at zero. */
    public void allocate(int capacity) {
        setByteBufferCapacity(capacity);
        bufferSize = 0;
    }

    public void setByteBufferCapacity(int capacity) {
        if (byteBuffer == null || byteBuffer.length < capacity) {
            byteBuffer = new byte[capacity];
        }
    }

    public void allocateTemp(int capacity) {
        if (tempBuffer == null || tempBuffer.length < capacity) {
            tempBuffer = new byte[capacity];
        }
    }

    /** Adds bytes after the used ones, growing the array when needed. */
    public void appendTemp(byte[] data, int offset, int length) {
        if (length <= 0) {
            return;
        }
        int need = bufferSize + length;
        if (byteBuffer == null || byteBuffer.length < need) {
            byte[] grown = new byte[need];
            if (byteBuffer != null) {
                System.arraycopy(byteBuffer, 0, grown, 0, bufferSize);
            }
            byteBuffer = grown;
        }
        System.arraycopy(data, offset, byteBuffer, bufferSize, length);
        bufferSize = need;
    }

    public void setFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Copies the used bytes and the format into another buffer. */
    public void copyTo(BufferInfo other) {
        other.setByteBufferCapacity(bufferSize);
        if (bufferSize > 0) {
            System.arraycopy(byteBuffer, 0, other.byteBuffer, 0, bufferSize);
        }
        other.bufferSize = bufferSize;
        other.setFormat(sampleRate, channels);
    }

    /** Hands the array and format to another buffer without copying; this one keeps the other's array. */
    public void moveTo(BufferInfo other) {
        byte[] swap = other.byteBuffer;
        other.byteBuffer = byteBuffer;
        other.bufferSize = bufferSize;
        other.setFormat(sampleRate, channels);
        byteBuffer = swap;
        bufferSize = 0;
    }
}
