package com.alibaba.ailabs.iot.opuscodec;

public final class R {

    public static final class string {
        public static final int app_name = 2131820739;

        private string() {
        }
    }

    private R() {
    }
}
