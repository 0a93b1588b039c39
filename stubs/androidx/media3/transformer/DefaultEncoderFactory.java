// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

import android.content.Context;

public final class DefaultEncoderFactory {
    public final EncoderSelector videoEncoderSelector;
    public final boolean enableFallback;
    public final VideoEncoderSettings requestedVideoEncoderSettings;

    private DefaultEncoderFactory(Builder b) {
        videoEncoderSelector = b.selector;
        enableFallback = b.enableFallback;
        requestedVideoEncoderSettings = b.settings;
    }

    public static final class Builder {
        private EncoderSelector selector;
        private boolean enableFallback = true;
        private VideoEncoderSettings settings;

        /**
         * The context is ignored here, while Media3's builder keeps it for creating the encoders.
         */
        public Builder(Context context) {
        }

        public Builder setVideoEncoderSelector(EncoderSelector selector) {
            this.selector = selector;
            return this;
        }

        public Builder setEnableFallback(boolean enableFallback) {
            this.enableFallback = enableFallback;
            return this;
        }

        public Builder setRequestedVideoEncoderSettings(VideoEncoderSettings settings) {
            this.settings = settings;
            return this;
        }

        public DefaultEncoderFactory build() {
            return new DefaultEncoderFactory(this);
        }
    }
}
