/*
 * Holds what a decoder learned about one stream in mutable fields with plain getters and setters.
 * clone gives a caller a snapshot that later setter calls on the original leave unchanged, and
 * toString prints every field except playSample.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;

/** What a decoder found about a stream: format, rate, channels, sample depth and length. */
public class AudioInformation implements Cloneable {
    /**
     * Starts as UNSUPPORT, so an object the decoder never fills reads as an unknown format rather
     * than null.
     */
    private AudioFormat.AudioType audioType = AudioFormat.AudioType.UNSUPPORT;
    private long sampleRate;
    private int channels;
    /** Bytes per sample. */
    private int bitDepth = 2;
    private long duration;
    private int bitrate;
    /**
     * Zero, the default, means not resampled; getPlaySample then falls back to sampleRate.
     */
    private long playSample;
    private boolean isFloat;

    public AudioFormat.AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioFormat.AudioType audioType) {
        this.audioType = audioType;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDept(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** The rate the samples are played at; the stream's rate unless resampled. */
    public long getPlaySample() {
        // Example: a 44100 Hz stream with no setPlaySample call gives 44100, and after
        // setPlaySample(48000) it gives 48000. Zero or a negative value falls back to the stream
        // rate.
        return playSample > 0 ? playSample : sampleRate;
    }

    public void setPlaySample(long playSample) {
        this.playSample = playSample;
    }

    public boolean getIsFloat() {
        return isFloat;
    }

    public void setIsFloat(boolean isFloat) {
        this.isFloat = isFloat;
    }

    @NonNull
    @Override
    public AudioInformation clone() {
        try {
            // Every field is a primitive or an enum constant, so the shallow copy from
            // Object.clone is a full copy that later setters on either object do not affect.
            return (AudioInformation) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; the checked exception becomes
            // an error so that clone need not declare it.
            throw new AssertionError(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioInformation{type=" + audioType + ",sampleRate=" + sampleRate + ",channels=" + channels
                + ",bitDepth=" + bitDepth + ",duration=" + duration + ",bitrate=" + bitrate + ",float=" + isFloat + "}";
    }
}
