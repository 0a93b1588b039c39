package com.renneto.model;

/** PCM audio as frames of channel samples, with its channel count, sample rate and format name. */
public class AudioDTO {
    private short[][] data;
    private int channels;
    private int sampleRate;
    private String format;

    /** Frames of samples, one short per channel. */
    public short[][] getData() {
        return data;
    }

    public void setData(short[][] data) {
        this.data = data;
    }

    public void setAudioData(short[][] data) {
        this.data = data;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
