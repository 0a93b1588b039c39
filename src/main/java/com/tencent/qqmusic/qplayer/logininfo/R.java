package com.tencent.qqmusic.qplayer.logininfo;

public final class R {

    public static final class layout {
        public static final int activity_openapisdk_web = 2131558461;
        public static final int activity_openapisdk_qrcode = 2131558460;

        private layout() {
        }
    }

    public static final class string {
        public static final int string_qrcode_refresh = 2131822170;
        public static final int string_login_qrcode_tips = 2131822169;
        public static final int dialog_privacy_policy_msg_start_up = 2131821055;

        private string() {
        }
    }

    public static final class id {
        public static final int iv_qrcode = 2131362401;
        public static final int btn_refresh = 2131362008;
        public static final int web = 2131363565;
        public static final int tv_tips = 2131363489;

        private id() {
        }
    }

    private R() {
    }
}
