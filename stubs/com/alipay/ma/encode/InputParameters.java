// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; generating is handed on to zxing.
package com.alipay.ma.encode;

import android.graphics.Bitmap;

/** What to encode and how: content, bitmap size, error-correction level and an optional centre logo. */
public abstract class InputParameters {
    public final String content;
    public final int size;
    public final char ecLevel;
    public final int margin;
    public final Bitmap logo;

    protected InputParameters(String content, int size, char ecLevel, int margin, Bitmap logo) {
        this.content = content;
        this.size = size;
        this.ecLevel = ecLevel;
        this.margin = margin;
        this.logo = logo;
    }

    /** A plain black-and-white code. */
    public static class Gen0InputParameters extends InputParameters {
        public Gen0InputParameters(int size, int margin, String content, int version) {
            super(content, size, 'M', margin, null);
        }
    }

    /** A black-and-white code with a logo in the middle. */
    public static class LogoBWInputParameters extends InputParameters {
        public LogoBWInputParameters(String content, Bitmap logo, int margin, int size, char ecLevel) {
            super(content, size, ecLevel, margin, logo);
        }
    }

    /** The third-generation style: a logo in the middle at high error correction. */
    public static class Gen3InputParameters extends InputParameters {
        public Gen3InputParameters(String content, Bitmap logo) {
            super(content, 600, 'H', 1, logo);
        }
    }
}
