/*
 * Media settings for a live-talk session. The fields have no setters and are filled only by
 * Builder.build. Build copies the builder's current values, which default to H265 video, OPUS
 * audio, 48000 Hz and 2 channels. Each builder setter returns the builder so calls can chain, and
 * build can be called repeatedly to produce independent configurations.
 */
package com.alibaba.wow.commonservice.gma;

public class GmaRTCConfiguration {

    public static final int MEDIA_TYPE_AUDIO = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;

    private AudioCodec audioCodec;

    private int channelCount;

    private int sampleRate;

    private VideoCodec videoCodec;

    /**
     * Each call returns a fresh builder, so settings from one configuration never carry over into
     * another.
     */
    public static Builder builder() {
        return new Builder();
    }

    public AudioCodec getAudioCodec() {
        return audioCodec;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public VideoCodec getVideoCodec() {
        return videoCodec;
    }

    @Override
    public String toString() {
        return "GmaRTCConfiguration{" +
                "videoCodec=" + videoCodec +
                ", audioCodec=" + audioCodec +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                '}';
    }

    public enum AudioCodec {
        AAC,
        OPUS
    }

    public static class Builder {

        private VideoCodec videoCodec = VideoCodec.H265;

        private AudioCodec audioCodec = AudioCodec.OPUS;

        /**
         * The sample rate in Hz and the channel count are stored without validation, so any int is
         * accepted.
         */
        private int sampleRate = 48000;

        private int channelCount = 2;

        public Builder audioCodec(AudioCodec audioCodec) {
            this.audioCodec = audioCodec;
            return this;
        }

        /**
         * Copies the current builder values. For example,
         * builder().audioCodec(AudioCodec.AAC).build() yields AAC, H265, 48000 and 2, and later
         * builder calls leave that result unchanged.
         */
        public GmaRTCConfiguration build() {
            GmaRTCConfiguration gmaRTCConfiguration = new GmaRTCConfiguration();
            gmaRTCConfiguration.videoCodec = this.videoCodec;
            gmaRTCConfiguration.audioCodec = this.audioCodec;
            gmaRTCConfiguration.sampleRate = this.sampleRate;
            gmaRTCConfiguration.channelCount = this.channelCount;
            return gmaRTCConfiguration;
        }

        public Builder channelCount(int count) {
            this.channelCount = count;
            return this;
        }

        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder videoCodec(VideoCodec codec) {
            this.videoCodec = codec;
            return this;
        }

    }

    public enum VideoCodec {

        H264,
        H265

    }
}
