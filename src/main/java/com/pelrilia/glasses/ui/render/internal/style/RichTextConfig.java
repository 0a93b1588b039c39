package com.pelrilia.glasses.ui.render.internal.style;

import android.graphics.Color;

/**
 * Colours of the rich text elements (quotes, code, links) on the dark glasses display.
 */
public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class Colors {
        public static final int QUOTE_TEXT = Color.parseColor("#B0B0B0");
        public static final int CODE_TEXT = Color.parseColor("#E6E6E6");
        public static final int CODE_BACKGROUND = Color.parseColor("#33FFFFFF");
        public static final int LINK_TEXT = Color.parseColor("#4DA3FF");

        private Colors() {
        }
    }
}
