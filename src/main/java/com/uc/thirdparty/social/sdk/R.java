package com.uc.thirdparty.social.sdk;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820739;

        private string() {
        }
    }

    public static final class style {
        public static final int TransparentTheme = 2131886661;

        private style() {
        }
    }
}
