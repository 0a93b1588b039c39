package com.tencent.qqmusic.playerinsight;

public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int audio_effect_toast_bg = 2131231188;

        private drawable() {
        }
    }

    public static final class id {
        // Assigned in a static initializer so the value is not inlined as a compile-time constant.
        public static final int toast_text;

        static {
            toast_text = 2131363260;
        }

        private id() {
        }
    }

    public static final class layout {
        // Assigned in a static initializer so the value is not inlined as a compile-time constant.
        public static final int layout_audio_effect_toast;

        static {
            layout_audio_effect_toast = 2131558626;
        }

        private layout() {
        }
    }
}
