/*
 * Describes the audio capture setup: a main stream given by channel count, sample rate, format and
 * source, and an optional second stream with the same four settings suffixed Near. isValid always
 * checks the main stream and checks the second only when supportNear is true; clone copies every
 * field.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.util.Log;

public class SpeechConfig implements Cloneable {
    private static final String TAG = "SpeechConfig";
    /**
     * 取值1~6，代表声道数。
     */
    private int channel;
    /**
     * isValid requires both sampleRate and audioFormat to be non-zero, so their default of 0 means
     * unset.
     */
    private int sampleRate;
    private int audioFormat;
    private boolean customize;

    /**
     * isValid checks neither audioSource nor audioSourceNear, so 0 is accepted for both.
     */
    private int audioSource;
    /**
     * When false, isValid ignores every field ending in Near, even if it is still 0.
     */
    private boolean supportNear;
    private int channelNear;
    private int sampleRateNear;
    private int audioFormatNear;
    private int audioSourceNear;

    @Override
    public SpeechConfig clone() throws CloneNotSupportedException {
        return (SpeechConfig) super.clone();
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getAudioFormatNear() {
        return audioFormatNear;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getAudioSourceNear() {
        return audioSourceNear;
    }

    public int getChannel() {
        return channel;
    }

    public int getChannelNear() {
        return channelNear;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleRateNear() {
        return sampleRateNear;
    }

    public boolean isCustomize() {
        return customize;
    }

    public boolean isSupportNear() {
        return supportNear;
    }

    /**
     * Returns false at the first rule that fails and logs it. A fresh instance fails because
     * channel defaults to 0; channel 2 with a non-zero rate and format passes. Only zero counts as
     * missing for rate and format, so a negative value is accepted.
     */
    boolean isValid() {
        if (this.channel < 1 || this.channel > 6) {
            Log.e(TAG, "isValid: channel should great than 0 and less than 7");
            return false;
        }

        if (this.audioFormat == 0) {
            Log.e(TAG, "isValid: audioFormat is required");
            return false;
        }
        if (this.sampleRate == 0) {
            Log.e(TAG, "isValid: sampleRate is required");
            return false;
        }

        // The near stream follows the same three rules as the main one: channelNear must be in
        // 1..6, and its format and rate must be non-zero.
        if (this.supportNear) {
            if (this.channelNear < 1 || this.channelNear > 6) {
                Log.e(TAG, "isValid: channel near should great than 0 and less than 7");
                return false;
            }
            if (this.audioFormatNear == 0) {
                Log.e(TAG, "isValid: audioFormat near is required");
                return false;
            }

            if (this.sampleRateNear == 0) {
                Log.e(TAG, "isValid: sampleRate near is required");
                return false;
            }
        }
        return true;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAudioFormatNear(int audioFormatNear) {
        this.audioFormatNear = audioFormatNear;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setAudioSourceNear(int audioSourceNear) {
        this.audioSourceNear = audioSourceNear;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChannelNear(int channelNear) {
        this.channelNear = channelNear;
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleRateNear(int sampleRateNear) {
        this.sampleRateNear = sampleRateNear;
    }

    public void setSupportNear(boolean supportNear) {
        this.supportNear = supportNear;
    }

}
