package com.tencent.qqmusic.component.log;

public final class R {

    /**
     * string 资源id
     */
    public static final class string {

        public static final int app_name = 0x7f1100c3;

        private string() {
        }
    }

    private R() {
    }
}
