package com.tencent.qqmusic.qplayer.report;

public final class R {

    public static final class drawable {
        public static final int default_musichall = 2131231374;

        private drawable() {
        }
    }

    private R() {
    }
}
