package com.alibaba.wow.notification;

public final class R {
    private R() {}

    public static final class color {
        public static final int color_0091FF = 0x7f0600cf;
        public static final int color_121212 = 0x7f0600da;
        public static final int color_121212_alpha80 = 0x7f0600db;

        public static final int color_1f1f1f = 0x7f0600e5;

        public static final int color_1f1f1f_a25 = 0x7f0600e6;

        public static final int color_1f1f1f_a5 = 0x7f0600e7;

        public static final int color_1f1f1f_a50 = 0x7f0600e8;

        public static final int color_1f1f1f_a72 = 0x7f0600e9;

        public static final int color_20D49F = 0x7f0600ec;
        public static final int color_25F09F = 0x7f0600ef;
        public static final int color_25F09F_a10 = 0x7f0600f0;
        public static final int color_747678 = 0x7f060126;
        public static final int color_E6E7F0 = 0x7f060144;
        
        public static final int color_black = 0x7f060163;
        public static final int color_transparent = 0x7f0601ee;
        public static final int color_white = 0x7f0601ef;

        private color() {}
    }

    public static final class dimen {
        public static final int fourth_text_size = 0x7f0701ba;
        /**  主文字字号  */
        public static final int primary_text_size = 0x7f0702f6;

        public static final int secondary_text_size = 0x7f07040f;

        public static final int third_text_size = 0x7f070435;

        private dimen() {}
    }

    public static final class drawable {
        public static final int anim_concise = 0x7f0801ca;
        public static final int anim_detail = 0x7f0801cb;

        public static final int anim_fold = 0x7f0801cc;

        public static final int checkbox_selector = 0x7f080242;

        public static final int dark_button_stroke_bg = 0x7f080280;

        public static final int gray_button_stroke_bg = 0x7f080393;

        public static final int green_button_bg = 0x7f080394;

        public static final int horizontal_line = 0x7f0803a4;
        /**  图标  */
        public static final int ic_alarm = 0x7f0807a3;

        public static final int ic_arrow_left = 0x7f0807a6;

        public static final int ic_background = 0x7f0807ad;

        public static final int ic_close = 0x7f0807bd;

        public static final int ic_grant_notification_guide = 0x7f0807ca;

        public static final int ic_phone = 0x7f0808d9;

        public static final int ic_step_one = 0x7f0808eb;

        public static final int ic_step_two = 0x7f0808ec;

        public static final int item_select_bg = 0x7f08093e;

        public static final int semi_gray_button_bg = 0x7f080acf;

        public static final int semi_green_button_bg = 0x7f080ad0;

        public static final int shape_gray = 0x7f080af9;

        public static final int shape_round_rectangle = 0x7f080b17;

        public static final int shape_solid_white = 0x7f080b18;
        /**  图标  */
        public static final int svg_alarm = 0x7f080b35;

        public static final int svg_app = 0x7f080b36;

        public static final int svg_arrow_right = 0x7f080b37;

        public static final int svg_calendar = 0x7f080b38;

        public static final int svg_checked = 0x7f080b39;

        public static final int svg_display_concise_selected = 0x7f080b3a;

        public static final int svg_display_concise_unselect = 0x7f080b3b;

        public static final int svg_display_detail_selected = 0x7f080b3c;

        public static final int svg_display_detail_unselect = 0x7f080b3d;

        public static final int svg_info = 0x7f080b3e;

        public static final int svg_mms = 0x7f080b3f;

        public static final int svg_phone = 0x7f080b40;

        public static final int svg_unchecked = 0x7f080b41;

        public static final int switch_thumb_off = 0x7f080b42;

        public static final int switch_thumb_on = 0x7f080b43;

        public static final int switch_thumb_selector = 0x7f080b44;

        public static final int switch_track_off = 0x7f080b45;

        public static final int switch_track_on = 0x7f080b46;

        public static final int switch_track_selector = 0x7f080b47;

        public static final int text_btn_bg_selector = 0x7f080b4e;

        public static final int text_btn_textcolor_selector = 0x7f080b4f;

        private drawable() {}
    }

    public static final class id {
        public static final int app_screen_on_switch = 0x7f0a007f;

        public static final int app_sync_master_switch = 0x7f0a0080;

        public static final int app_sync_title = 0x7f0a0081;

        public static final int cb = 0x7f0a00f6;

        public static final int cbNoRemind = 0x7f0a00f7;

        public static final int display_style_group = 0x7f0a0161;

        public static final int exceptionHint = 0x7f0a0189;

        public static final int function_help = 0x7f0a01bf;

        public static final int ivAbout = 0x7f0a0209;

        public static final int ivAlarmDivider = 0x7f0a020a;

        public static final int ivAppIcon = 0x7f0a020b;

        public static final int ivBack = 0x7f0a020c;

        public static final int ivClose = 0x7f0a020d;
        public static final int ivDivider = 0x7f0a020e;
        public static final int ivDivider1 = 0x7f0a020f;

        public static final int ivIcon = 0x7f0a0210;

        public static final int ivMessageShowcase = 0x7f0a0211;

        public static final int ivStepOne = 0x7f0a0212;

        public static final int ivStepTwo = 0x7f0a0213;

        public static final int layoutFunctionHelp = 0x7f0a0299;

        public static final int layout_function_help = 0x7f0a02ac;

        public static final int llAuthorization = 0x7f0a02ce;

        public static final int llNoRemind = 0x7f0a02d0;

        public static final int ll_alarm_sync = 0x7f0a02d5;

        public static final int ll_app_sync = 0x7f0a02d6;

        public static final int ll_background = 0x7f0a02d8;

        public static final int ll_message_setting = 0x7f0a02e5;

        public static final int ll_message_sync = 0x7f0a02e6;

        public static final int ll_notification_sync = 0x7f0a02e7;

        public static final int ll_phone_message_sync = 0x7f0a02ec;
        public static final int ll_schedule_sync = 0x7f0a02f1;
        public static final int ll_switch_manager = 0x7f0a02fb;

        public static final int messageSyncSwitch = 0x7f0a0312;

        /**  消息同步  */
        public static final int message_sync = 0x7f0a0313;

        public static final int message_sync_hint = 0x7f0a0314;

        public static final int message_sync_switch = 0x7f0a0315;
        public static final int rvDisplayStyleGroup = 0x7f0a04b6;

        public static final int rvSubscribe = 0x7f0a04b8;

        public static final int rv_list = 0x7f0a04c1;

        public static final int screen_on_group = 0x7f0a04d7;

        public static final int setting_group = 0x7f0a050d;

        public static final int sw_message_unrepeat = 0x7f0a055b;

        public static final int sync_master_group = 0x7f0a055f;

        public static final int title_bar = 0x7f0a059e;
        public static final int tvAlarmSetting = 0x7f0a05d5;

        public static final int tvAlarmType = 0x7f0a05d6;

        public static final int tvAppName = 0x7f0a05d7;

        public static final int tvAppSetting = 0x7f0a05d8;
        public static final int tvAppSyncTitle = 0x7f0a05d9;

        public static final int tvAppType = 0x7f0a05da;

        public static final int tvCancel = 0x7f0a05dc;

        public static final int tvComplete = 0x7f0a05dd;

        public static final int tvConfirm = 0x7f0a05de;

        public static final int tvContent = 0x7f0a05df;
        public static final int tvContinue = 0x7f0a05e0;

        public static final int tvDetailSetting = 0x7f0a05e1;
        public static final int tvDisplayStyleHint = 0x7f0a05e3;
        public static final int tvGrantBackground = 0x7f0a05e4;

        public static final int tvGrantListening = 0x7f0a05e5;

        /**  title  */
        public static final int tvMainTitle = 0x7f0a05e6;

        public static final int tvMessageSetting = 0x7f0a05e8;

        public static final int tvMessageStyle = 0x7f0a05e9;

        public static final int tvMessageType = 0x7f0a05ea;

        public static final int tvName = 0x7f0a05eb;

        public static final int tvPhoneMessageSetting = 0x7f0a05ec;

        public static final int tvPhoneMessageType = 0x7f0a05ed;

        public static final int tvScheduleSetting = 0x7f0a05ee;

        public static final int tvScheduleType = 0x7f0a05ef;
        public static final int tvSolution = 0x7f0a05f0;
        public static final int tvStepOne = 0x7f0a05f1;

        public static final int tvStepTwo = 0x7f0a05f2;

        public static final int tvSubTitle = 0x7f0a05f3;

        public static final int tvTips = 0x7f0a05f5;

        public static final int tvTitle = 0x7f0a05f6;

        private id() {}
    }

    public static final class layout {


        public static final int activity_app_notification_sync = 0x7f0d0022;

        public static final int activity_incall_notification_sync = 0x7f0d0032;

        public static final int activity_notification_setting = 0x7f0d003b;

        public static final int activity_sms_notification_sync = 0x7f0d0044;

        public static final int dialog_about_message_sync = 0x7f0d0089;

        public static final int dialog_authorization_guide = 0x7f0d008a;

        public static final int dialog_display_style_setting = 0x7f0d0092;

        public static final int dialog_enable_unduplication_hint = 0x7f0d0094;

        public static final int dialog_grant_app_list_guide = 0x7f0d0095;

        public static final int dialog_notification_new_guide = 0x7f0d009d;

        public static final int item_app_notification_sync = 0x7f0d00d4;

        public static final int item_wow_app_subscribe_switch = 0x7f0d00df;
        public static final int layout_app_list_foot = 0x7f0d00e1;

        public static final int layout_display_item = 0x7f0d00ec;

        public static final int layout_display_style_group = 0x7f0d00ed;

        public static final int layout_display_style_select = 0x7f0d00ee;

        public static final int layout_function_help = 0x7f0d00f0;

        public static final int layout_screen_on_switch = 0x7f0d00fa;

        public static final int layout_sync_master_switch = 0x7f0d00fc;
        public static final int layout_sync_sub_setting_topbar = 0x7f0d00fd;

        private layout() {}
    }

    public static final class string {
        public static final int allowed = 0x7f110026;
        public static final int app_not_found_hint = 0x7f1100cb;
        public static final int app_sync_title = 0x7f11010a;

        public static final int auto_screen_on_hint = 0x7f110127;

        public static final int button_cancel = 0x7f110185;

        public static final int button_confirm = 0x7f110186;

        public static final int button_confirm1 = 0x7f110187;

        public static final int button_go_setting = 0x7f110188;

        public static final int button_not_now = 0x7f11018a;

        public static final int collapsed_hint = 0x7f1101a5;
        public static final int concise_hint = 0x7f1101ad;
        public static final int detail_hint = 0x7f1101b4;

        public static final int dialog_display_style_sub_title = 0x7f1101fe;

        public static final int display_as = 0x7f110204;

        public static final int grant_notifition_hint = 0x7f110341;

        public static final int instant_message_function_hint = 0x7f11045c;

        public static final int message_style = 0x7f1104ca;
        public static final int message_unrepeat_hint = 0x7f1104cb;

        public static final int not_allowed = 0x7f11057f;

        public static final int notification_no_granted = 0x7f110582;
        public static final int notification_unenable_hint = 0x7f110583;
        public static final int path_invalid = 0x7f110593;

        public static final int push_no_repeat = 0x7f1105b7;
        public static final int screen_on = 0x7f110609;

        public static final int setting_detail_empty_hint = 0x7f110616;
        public static final int some_apps = 0x7f11063c;
        public static final int switch_manager = 0x7f11066f;
        public static final int sync_app_notification = 0x7f110675;
        public static final int sync_phone_message = 0x7f110676;

        public static final int uuid_empty_hint = 0x7f1106da;

        private string() {}
    }

    public static final class style {
        public static final int CustomCheckboxStyle = 0x7f1200f6;
        public static final int arrow_right_style = 0x7f12030b;

        public static final int close_btn_style = 0x7f12030d;
        public static final int confirm_btn_style = 0x7f120310;
        public static final int dialog_main_title_text_style = 0x7f120312;

        public static final int hint_text_style = 0x7f120315;


        public static final int page_main_title_text_style = 0x7f120317;

        public static final int primary_text_style = 0x7f120319;

        public static final int secondary_btn_style = 0x7f12031a;

        public static final int secondary_text_style = 0x7f12031b;

        public static final int text_button_style = 0x7f12031c;

        public static final int wow_group_item_style = 0x7f120323;

        public static final int wow_setting_item_style = 0x7f120324;

        public static final int wow_switch_style = 0x7f120325;

        private style() {}
    }
}
