/*
 * Holds the audio and video encoding parameters as mutable static fields shared by the whole
 * program. The defaults are 48 kHz stereo AAC at 128000 bps, and 720x1280 video at 30 fps and
 * 6000000 bps with an I-frame interval of 1. selectVideoMimeType is the only method: it replaces
 * the H.264 default with H.265 when CodecUtils reports a hardware HEVC encoder. Any value read
 * before it runs is the H.264 default.
 */
package evnotec.common;

import android.media.MediaFormat;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * 媒体配置管理类
 * 
 * 统一管理音视频编码的关键参数和格式，主要用于：
 * - 音视频采样率、通道数等基础参数配置
 * - 比特率、帧率等质量参数设置
 * - 编码格式选择（H.264/H.265）
 */
public class MediaConfig {
    /** 音频采样率，Hz */
    public static int audioSampleRate = 48000;
    /** 音频MIME类型，AAC编码 */
    public static String audioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    /** 音频编码档次，AAC低复杂度档次 */
    public static String audioProfile = "AACObjectLC";
    /** 音频通道数 */
    public static int audioChannelCount = 2;

    /** 视频MIME类型，默认为H.264编码 */
    public static String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    
    /**
     * 选择视频编码MIME类型
     * 根据设备是否支持H.265硬件编码选择H.264或H.265
     */
    public static void selectVideoMimeType() {
        // The check uses the cached result from CodecUtils, so repeated calls scan only once. The
        // else branch also switches an earlier HEVC choice back to AVC if the cache was reset and
        // the rescan finds no hardware encoder.
        if (CodecUtils.isHevcHardwareEncoderSupported()) {
            videoMimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
            LogUtils.i("MediaConfig", "Device supports H.265, using HEVC encoding");
        } else {
            videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
            LogUtils.i("MediaConfig", "Device does not support H.265, using H.264 encoding");
        }
    }
    /** 视频宽度，像素 */
    public static int videoWidth = 720;
    /** 视频高度，像素 */
    public static int videoHeight = 1280;
    /** 音频比特率，bps */
    public static int audioBitrate = 128000;
    /** 视频比特率，bps */
    public static int videoBitrate = 6000000;
    /** 视频帧率，fps */
    public static int videoFrameRate = 30;
    /** 视频I帧间隔 */
    public static int videoIFrameInterval = 1;
}
