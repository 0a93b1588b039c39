package com.uc.llvo2;

public final class R {
    private R() {
    }
    public static final class drawable {
        private drawable() {
        }
        public static final int ic_launcher_background = 2131232722;
        public static final int ic_launcher_foreground = 2131232723;
    }
    public static final class mipmap {
        private mipmap() {
        }
        public static final int ic_launcher = 2131623972;
        public static final int ic_launcher_round = 2131623973;
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 2131820739;
    }
    public static final class color {
        private color() {
        }
        public static final int black = 2131099751;
        public static final int purple_200 = 2131100414;
        public static final int purple_500 = 2131100415;
        public static final int purple_700 = 2131100416;
        public static final int teal_200 = 2131100477;
        public static final int teal_700 = 2131100478;
        public static final int white = 2131100518;
    }
}
