package com.alibaba.ailabs.iot.opuscodec;

public class OpusDecoder {

    public OpusDecoder() {
    }

    static {
        System.loadLibrary("gmaopus");
    }

    /**
     * release
     */
    public void release() {
        nativeReleaseDecoder();
    }

    public native boolean nativeReleaseDecoder();

    /**
     * decode 解码数据
     *
     * @param input  input
     * @param output output
     * @return int
     */
    public int decode(byte[] input, short[] output) {
        return nativeDecodeBytes(input, output);
    }

    public native int nativeDecodeBytes(byte[] input, short[] output);

    /**
     * init
     *
     * @param sample_rate    sample_rate
     * @param channels       channels
     * @param frame_size_ms  frame_size_ms
     */
    public void init(int sample_rate, int channels, int frame_size_ms) {
        nativeInitDecoder(sample_rate, channels, frame_size_ms);
    }

    public native boolean nativeInitDecoder(int sample_rate, int channels,
                                            int frame_size_ms);
}
