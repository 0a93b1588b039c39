/*
 * Plain data holder with a video group (size, rotation, frame rate, HDR flag, bit rate) and an
 * audio group (sample rate, channels, bit rate), each with its own has-flag and support result.
 */
package com.uc.llvo2.api.reader;

/**
 * videoSupportResult and audioSupportResult default to -1.
 */
public class LVReaderInfo {
    public long  duration;
    public long  fileSize;

    public boolean hasVideo;
    public int  width;
    public int  height;
    public int  rotateDegree;
    public float fps;
    public long frameLength;
    public boolean isHdrContent;
    public int  videoBitRate;
    public int  videoSupportResult;

    public boolean hasAudio;
    public int sampleRate;
    public int channels;
    public int audioBitRate;
    public int audioSupportResult;

    public LVReaderInfo() {
        videoSupportResult = -1;
        audioSupportResult = -1;
    }
}
