/*
 * Holds one chunk of audio for a decoder: a byte array, the offset and length of the valid region
 * in it, and an end-of-stream flag. The constructor and setters keep the caller's array by
 * reference and do not check offset or length against it.
 */
package com.alibaba.ailabs.iot.gmasdk;

public class DecodeAudioData {
    private int offset;
    private byte[] data;
    private boolean endOfStream;
    private int length;

    public DecodeAudioData() {
    }

    public DecodeAudioData(byte[] data, int offset, int length, boolean endOfStream) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.endOfStream = endOfStream;
    }

    public int getOffset() {
        return this.offset;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }

    public boolean isEndOfStream() {
        return this.endOfStream;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
