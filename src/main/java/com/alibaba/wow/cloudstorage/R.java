package com.alibaba.wow.cloudstorage;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int cloud_storage_battery_not_enough = 2131820957;
        public static final int cloud_storage_init_failed = 2131820958;
        public static final int cloud_storage_no_file_need_upload = 2131820959;
        public static final int cloud_storage_tip_auth_info_is_empty = 2131820960;
        public static final int cloud_storage_tip_open_wifi_mobile_network = 2131820961;
        public static final int cloud_storage_tip_open_wifi_network = 2131820962;
        public static final int cloud_storage_tip_stop_upload_open_wifi_network = 2131820963;

        private string() {
        }
    }
}
