package com.alibaba.ailabs.iot.opuscodec;

public class OpusEncoder {

    public OpusEncoder() {
    }

    static {
        System.loadLibrary("gmaopus");
    }

    /**
     * release
     */
    public void release() {
        nativeReleaseEncoder();
    }

    public native boolean nativeReleaseEncoder();

    /**
     * encode 编码数据
     *
     * @param input  input
     * @param output output
     * @return int status
     */
    public int encode(short[] input, byte[] output) {
        return nativeEncodeBytes(input, output);
    }

    public native int nativeEncodeBytes(short[] input, byte[] output);

    /**
     * init
     *
     * @param sample_rate   sample_rate
     * @param channels      channels
     * @param frame_size_ms frame_size_ms
     */
    public void init(int sample_rate, int channels, int frame_size_ms) {
        nativeInitEncoder(sample_rate, channels, frame_size_ms);
    }

    public native boolean nativeInitEncoder(int sample_rate, int channels,
                                            int frame_size_ms);
}
