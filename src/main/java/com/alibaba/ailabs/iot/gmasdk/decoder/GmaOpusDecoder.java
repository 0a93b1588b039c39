/*
 * Decodes Opus voice packets into 16 kHz mono PCM: decode skips a 5-byte header, feeds each
 * following 40-byte frame to the native OpusDecoder, joins the little-endian PCM per microphone
 * channel and returns only channel 0. init must run before decode to configure the decoder, and
 * close releases it so that a later init creates a fresh one.
 */
package com.alibaba.ailabs.iot.gmasdk.decoder;

import android.util.SparseArray;

import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;
import com.alibaba.ailabs.iot.opuscodec.OpusDecoder;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * opus音频解码器
 *
 */
public class GmaOpusDecoder implements IDecoder {
    private static final String TAG = GmaOpusDecoder.class.getSimpleName();
    private static final int SAMPLE_RATE = 16000;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int BITRATE = 32 * 8 * 1000;
    /**
     * Samples per decoded frame: 320 samples at 16000 Hz is 20 ms, and toBytes turns each frame
     * into 640 bytes.
     */
    private static final int FRAME_SIZE = 320;
    private static final int CHANNEL_COUNT = 1;
    private OpusDecoder decoder = null;

    public GmaOpusDecoder() {
        decoder = new OpusDecoder();
    }

    /**
     * 解码opus码流：首字节低四位为麦克风通道数，高四位为参考通道数，
     * 第2、3字节为麦克风通道长度，第4、5字节为参考通道长度，之后为每帧40字节的opus数据
     *
     * @param data 原始数据
     * @return 第一个麦克风通道解码后的数据
     */
    @Override
    public DecodeAudioData decode(byte[] data) {

        SparseArray<byte[]> ysa = new SparseArray<>();
        byte micChannelCount = (byte) (data[0] & 0xF);
        byte refChannelCount = (byte) (data[0] & 0xF0);

        // The channel lengths are only logged; the frame loop below is bounded by data.length
        // instead.
        int micChanLen = (data[1] | (data[2] << 8));
        int refChanLen = (data[3] | (data[4] << 8));

        LogUtils.d(TAG, "Start decode, micChannelCount: " + micChannelCount + ", refChannelCount: " + refChannelCount
                + ", micChannelLength: " + micChanLen + ", refChannelLength: " + refChanLen);
        int start = 5;
        int segmentSize = 40;//每帧opus数据长度
        for (int i = 0; i < micChannelCount; i++) {
            // Frames are read back to back from offset 5, and trailing bytes shorter than 40 are
            // dropped; for an 85-byte packet, frames at 5 and 45 decode into 1280 bytes. A frame
            // with len <= 0 is skipped but still consumed.
            while (start + 40 <= data.length) {
                short[] pcm = new short[FRAME_SIZE];
                int len = decoder.decode(Arrays.copyOfRange(data, start, start + segmentSize), pcm);
                if (len > 0) {
                    byte[] pc1 = toBytes(pcm);
                    byte[] oldPcm = ysa.get(i);
                    if (oldPcm == null) {
                        ysa.put(i, pc1);
                    } else {
                        byte[] newPcm = new byte[oldPcm.length + pc1.length];
                        System.arraycopy(oldPcm, 0, newPcm, 0, oldPcm.length);
                        System.arraycopy(pc1, 0, newPcm, oldPcm.length, pc1.length);
                        ysa.put(i, newPcm);
                    }
                }
                start += segmentSize;
            }

        }
        //取第一个麦克风通道的pcm数据，按单通道返回
        byte[] pcm = ysa.get(0);
        // If no frame decoded, channel 0 has no entry and the result carries null data.
        return new DecodeAudioData(pcm, CHANNEL_COUNT, 0, false);
    }

    byte[] toBytes(short[] shorts) {
        int pcmDataLength = shorts.length;
        ByteBuffer buf = ByteBuffer.allocate(2 * shorts.length);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i != pcmDataLength; i++) {
            buf.putShort(shorts[i]);
        }
        return buf.array();
    }

    @Override
    public void close() {
        if (decoder != null) {
            decoder.nativeReleaseDecoder();
            decoder = null;
        }
    }

    @Override
    public void init() {
        if (decoder == null) {
            decoder = new OpusDecoder();
        }
        // Configures the native decoder with the fixed rate, channel count and frame size on each
        // init, whether or not a decoder already existed.
        decoder.init(SAMPLE_RATE, CHANNEL_COUNT, FRAME_SIZE);
    }
}
