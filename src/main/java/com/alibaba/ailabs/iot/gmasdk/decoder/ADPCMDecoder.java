/*
 * Decodes ADPCM voice packets into PCM through a native library loaded when the class is first
 * used, choosing between two native decode paths by a flag.
 */
package com.alibaba.ailabs.iot.gmasdk.decoder;

import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;

/**
 * ADPCM解码器，native层实现
 */
public class ADPCMDecoder implements IDecoder {
    static {
        System.loadLibrary("gmaadpcm");
    }

    private static final String TAG = "ADPCMDecoder";
    /**
     * Default false selects nativeDecodeStream; setUseOfficialDecoder switches later decode calls
     * to the official native path.
     */
    private boolean useOfficialDecoder = false;

    /**
     * 解码语音流，首字节低四位为通道数，高四位为参考通道标志
     *
     * @param data 原始数据
     * @return 解码后的语音
     */
    @Override
    public DecodeAudioData decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        byte m1 = data[0];
        // The nibbles are masked but not shifted, so a first byte of 0x11 gives channels 1 and
        // flag 0x10.
        byte channels = (byte) (m1 & 0xF);
        byte refChannelStartFlag = (byte) (m1 & 0xF0);
        DecodeAudioData decodeAudioData;
        if (useOfficialDecoder) {
            byte[] pcmData = nativeDecodeStreamViaOfficial(data);
            // Only a first byte of exactly 0x01 yields the one-channel form (1, 0, false); any
            // other header, such as 0x02 or 0x11, gets the two-channel form.
            if (channels == 1 && refChannelStartFlag == 0x00) {
                decodeAudioData = new DecodeAudioData(pcmData, 1, 0, false);
            } else {
                decodeAudioData = new DecodeAudioData(pcmData, 2, 2, true);
            }

        } else {
            byte[] pcmData = nativeDecodeStream(data);
            // This path ignores the header and always uses the two-channel form.
            decodeAudioData = new DecodeAudioData(pcmData, 2, 2, true);
        }
        return decodeAudioData;
    }

    /**
     * 使用官方提供的ADPCM decoder的实现对语音流进行解码
     *
     * @param streams adpcm流
     * @return pcm流
     */
    public native byte[] nativeDecodeStreamViaOfficial(byte[] streams);

    public void setUseOfficialDecoder(boolean useOffical) {
        this.useOfficialDecoder = useOffical;
    }

    /**
     * 对语音流进行解码
     *
     * @param encodedStream adpcm流
     * @return pcm流
     */
    public native byte[] nativeDecodeStream(byte[] encodedStream);

    @Override
    public void close() {
        nativeClose();
    }

    @Override
    public void init() {
        nativeInit();
    }

    /**
     * 初始化native解码器
     */
    public native void nativeInit();

    /**
     * 释放native解码器
     */
    public native void nativeClose();
}
