package com.alibaba.wow.livetalk;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int live_talk_config = 0x7f140013;

        private xml() {
        }
    }
}
