// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

public final class VideoEncoderSettings {
    public final int bitrate;
    public final int bitrateMode;

    private VideoEncoderSettings(int bitrate, int bitrateMode) {
        this.bitrate = bitrate;
        this.bitrateMode = bitrateMode;
    }

    public static final class Builder {
        private int bitrate = -1;
        private int bitrateMode = 1;

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setBitrateMode(int bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        public VideoEncoderSettings build() {
            return new VideoEncoderSettings(bitrate, bitrateMode);
        }
    }
}
