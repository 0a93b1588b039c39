// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.effect;

public final class OverlaySettings {
    public final float alpha;
    public final float[] matrix;
    public final float anchorX;
    public final float anchorY;

    private OverlaySettings(Builder b) {
        alpha = b.alpha;
        matrix = b.matrix;
        anchorX = b.anchorX;
        anchorY = b.anchorY;
    }

    public static final class Builder {
        private float alpha = 1f;
        private float[] matrix;
        private float anchorX;
        private float anchorY;

        /**
         * Any alpha is stored here unchecked, while Media3 rejects a value outside 0 to 1.
         */
        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setMatrix(float[] matrix) {
            this.matrix = matrix;
            return this;
        }

        public Builder setAnchor(float x, float y) {
            anchorX = x;
            anchorY = y;
            return this;
        }

        public OverlaySettings build() {
            return new OverlaySettings(this);
        }
    }
}
