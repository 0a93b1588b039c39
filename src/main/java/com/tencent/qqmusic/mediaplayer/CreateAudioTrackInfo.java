/*
 * Holds the parameters needed to build an AudioTrack: format, buffer sizes, stream attributes and
 * transfer mode. Output handlers fill it from the decoded format and check it with isValid before
 * creating a track. They compare a new info against the current one with isDifferentFrom to decide
 * whether the track must be rebuilt.
 */
package com.tencent.qqmusic.mediaplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;

public class CreateAudioTrackInfo {

    /**
     * 实际的音频原始采样率，已修正为不超过系统最高支持采样率
     */
    public int sampleRate = 0;

    /**
     * 实际的音频原始通道数
     */
    public int channelCount = 0;

    /**
     * 实际的音频原始通道布局
     */
    public int channelMask = 0;

    /**
     * 实际的音频输出采样位深的字节数，不是数据的字节数<br/>
     * 例如位深为24bit时，本属性值为3
     */
    public int bytesPerSample = 0;

    /**
     * Output channel mask passed to the AudioTrack; stereo until set.
     */
    public int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;

    /**
     * AudioFormat encoding; 0 means unset and makes isValid fail.
     */
    public int pcmEncoding = 0;

    /**
     * 最少需要的PCM真实Buffer大小
     */
    public int minPcmBufferSize = 0;

    /**
     * 理论最小Audio播放Buffer大小
     */
    public int minPlayBackBufferSize = 0;

    /**
     * 是否允许接入超高音频源
     */
    public boolean isFloatHighDepthAllowed = false;

    /**
     * 当前接入的音频源是否是超高采样格式，且允许播放超高采样格式
     */
    public boolean isUseFloatForHighDepth = false;

    /**
     * Alignment unit for the playback buffer size; values of 1 or less leave the size unaligned.
     */
    public int leastCommonMultiple = 0;

    /**
     * 解码器砍出来的单次Buffer的大小
     */
    public int decodeBufferSize = 0;

    /**
     * {@link android.media.AudioManager#STREAM_MUSIC} 等 (default: {@link android.media.AudioManager#STREAM_MUSIC} )
     */
    public int streamType = AudioManager.STREAM_MUSIC;

    /**
     * @see android.media.AudioAttributes.Builder#setUsage
     */
    public int attributeUsage = -1;

    /**
     * @see android.media.AudioAttributes.Builder#setContentType
     */
    public int attributeContentType = -1;

    /**
     * 只有在流模式下，决定Buffer大小时才会生效！！！
     * 可以指定AudioTrack的播放Buffer的时长(0 or 1000 都会使用默认值)
     */
    public long playbackBufferDurationMs = 0;

    /**
     * 建立AudioTrack时使用的模式
     */
    public int transferMode = AudioTrack.MODE_STREAM;

    /**
     * 声音输出内容类型，例如 PCM/DSD 等
     */
    public AudioDataType dataType = AudioDataType.TYPE_PCM;

    /**
     * Compares only the fields listed here. channelConfiguration, pcmEncoding, the buffer sizes,
     * attributeUsage and playbackBufferDurationMs can differ while this still returns false.
     */
    public boolean isDifferentFrom(@NonNull CreateAudioTrackInfo checkAudioInfo) {
        if (sampleRate != checkAudioInfo.sampleRate
                || channelCount != checkAudioInfo.channelCount
                || channelMask != checkAudioInfo.channelMask
                || bytesPerSample != checkAudioInfo.bytesPerSample
                || streamType != checkAudioInfo.streamType
                || attributeContentType != checkAudioInfo.attributeContentType
                || transferMode != checkAudioInfo.transferMode
                || isUseFloatForHighDepth != checkAudioInfo.isUseFloatForHighDepth
                || dataType != checkAudioInfo.dataType) {
            return true;
        }
        return false;
    }

    /**
     * Requires rate, channels and bytes per sample above 0 and an encoding already chosen.
     */
    public boolean isValid() {
        return sampleRate > 0 && channelCount > 0 && bytesPerSample > 0 && pcmEncoding != 0;
    }

    /**
     * Leaves out attributeUsage, attributeContentType, playbackBufferDurationMs,
     * isFloatHighDepthAllowed and dataType.
     */
    @NonNull
    @Override
    public String toString() {
        return "sampleRate = " + sampleRate
                + " channelCount = " + channelCount
                + " channelMask = " + channelMask
                + " bytesPerSample = " + bytesPerSample
                + " channelConfiguration = " + channelConfiguration
                + " pcmEncoding = " + pcmEncoding
                + " minPcmBufferSize = " + minPcmBufferSize
                + " minPlayBackBufferSize = " + minPlayBackBufferSize
                + " isUseFloatForHighDepth = " + isUseFloatForHighDepth
                + " leastCommonMultiple = " + leastCommonMultiple
                + " decodeBufferSize = " + decodeBufferSize
                + " streamType = " + streamType
                + " transferMode = " + transferMode;
    }
}
