package com.tencent.qqmusic.framework.qz.downloader;

public final class R {
    private R() {
    }

    public static final class attr {

        public static final int font = 0x7f0401ca;

        public static final int fontProviderAuthority = 0x7f0401cd;

        public static final int fontProviderCerts = 0x7f0401ce;

        public static final int fontProviderFetchStrategy = 0x7f0401cf;

        public static final int fontProviderFetchTimeout = 0x7f0401d0;

        public static final int fontProviderPackage = 0x7f0401d1;

        public static final int fontProviderQuery = 0x7f0401d2;

        public static final int fontStyle = 0x7f0401d4;

        public static final int fontWeight = 0x7f0401d6;

        private attr() {
        }
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f0602cf;

        public static final int notification_icon_bg_color = 0x7f0602d0;

        public static final int notification_material_background_media_default_color = 0x7f0602d1;

        public static final int primary_text_default_material_dark = 0x7f0602ec;

        public static final int ripple_material_light = 0x7f060319;

        public static final int secondary_text_default_material_dark = 0x7f060322;

        public static final int secondary_text_default_material_light = 0x7f060323;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f0700b9;

        public static final int compat_button_inset_vertical_material = 0x7f0700ba;

        public static final int compat_button_padding_horizontal_material = 0x7f0700bb;

        public static final int compat_button_padding_vertical_material = 0x7f0700bc;

        public static final int compat_control_corner_material = 0x7f0700bd;

        public static final int notification_action_icon_size = 0x7f0702bf;

        public static final int notification_action_text_size = 0x7f0702c0;

        public static final int notification_big_circle_margin = 0x7f0702c1;

        public static final int notification_content_margin_start = 0x7f0702c2;

        public static final int notification_large_icon_height = 0x7f0702c3;

        public static final int notification_large_icon_width = 0x7f0702c4;

        public static final int notification_main_column_padding_top = 0x7f0702c5;

        public static final int notification_media_narrow_margin = 0x7f0702c6;

        public static final int notification_right_icon_size = 0x7f0702c7;

        public static final int notification_right_side_padding_top = 0x7f0702c8;

        public static final int notification_small_icon_background_padding = 0x7f0702c9;

        public static final int notification_small_icon_size_as_large = 0x7f0702ca;

        public static final int notification_subtext_size = 0x7f0702cb;

        public static final int notification_top_pad = 0x7f0702cc;

        public static final int notification_top_pad_large_text = 0x7f0702cd;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f080a45;

        public static final int notification_bg = 0x7f080a46;

        public static final int notification_bg_low = 0x7f080a47;

        public static final int notification_bg_low_normal = 0x7f080a48;

        public static final int notification_bg_low_pressed = 0x7f080a49;

        public static final int notification_bg_normal = 0x7f080a4a;

        public static final int notification_bg_normal_pressed = 0x7f080a4b;

        public static final int notification_icon_background = 0x7f080a4c;

        public static final int notification_template_icon_bg = 0x7f080a4d;

        public static final int notification_template_icon_low_bg = 0x7f080a4e;

        public static final int notification_tile_bg = 0x7f080a4f;

        public static final int notify_panel_notification_icon_bg = 0x7f080a50;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action0 = 0x7f0a003a;

        public static final int action_container = 0x7f0a0042;

        public static final int action_divider = 0x7f0a0044;

        public static final int action_image = 0x7f0a0045;

        public static final int action_text = 0x7f0a004b;

        public static final int actions = 0x7f0a004c;

        public static final int async = 0x7f0a0086;

        public static final int blocking = 0x7f0a0099;

        public static final int cancel_action = 0x7f0a00ed;

        public static final int chronometer = 0x7f0a010d;

        public static final int end_padder = 0x7f0a0173;

        public static final int forever = 0x7f0a01ba;

        public static final int icon = 0x7f0a01f0;

        public static final int icon_group = 0x7f0a01f1;

        public static final int info = 0x7f0a0203;

        public static final int italic = 0x7f0a0206;

        public static final int line1 = 0x7f0a02c7;

        public static final int line3 = 0x7f0a02c8;

        public static final int media_actions = 0x7f0a030b;

        public static final int normal = 0x7f0a0444;

        public static final int notification_background = 0x7f0a0445;

        public static final int notification_main_column = 0x7f0a0446;

        public static final int notification_main_column_container = 0x7f0a0447;

        public static final int right_icon = 0x7f0a049c;

        public static final int right_side = 0x7f0a049e;

        public static final int status_bar_latest_event_content = 0x7f0a0548;

        public static final int text = 0x7f0a0579;

        public static final int text2 = 0x7f0a057b;

        public static final int time = 0x7f0a059a;

        public static final int title = 0x7f0a059c;

        private id() {
        }
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 0x7f0b0004;

        public static final int status_bar_notification_info_maxnum = 0x7f0b001a;

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 0x7f0d0139;

        public static final int notification_action_tombstone = 0x7f0d013a;

        public static final int notification_media_action = 0x7f0d013b;

        public static final int notification_media_cancel_action = 0x7f0d013c;

        public static final int notification_template_big_media = 0x7f0d013d;

        public static final int notification_template_big_media_custom = 0x7f0d013e;

        public static final int notification_template_big_media_narrow = 0x7f0d013f;

        public static final int notification_template_big_media_narrow_custom = 0x7f0d0140;

        public static final int notification_template_custom_big = 0x7f0d0141;

        public static final int notification_template_icon_group = 0x7f0d0142;

        public static final int notification_template_lines_media = 0x7f0d0143;

        public static final int notification_template_media = 0x7f0d0144;

        public static final int notification_template_media_custom = 0x7f0d0145;

        public static final int notification_template_part_chronometer = 0x7f0d0146;

        public static final int notification_template_part_time = 0x7f0d0147;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 0x7f1100c3;

        public static final int status_bar_notification_info_overflow = 0x7f110651;

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f120190;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f120191;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f120192;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120193;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f120194;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f120195;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f120196;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f120197;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f120198;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f120199;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f12028f;

        public static final int Widget_Compat_NotificationActionText = 0x7f120290;

        private style() {
        }
    }

    public static final class styleable {

        public static final int FontFamilyFont_android_font = 0x00000000;

        public static final int FontFamilyFont_android_fontStyle = 0x00000002;

        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;

        public static final int FontFamilyFont_android_fontWeight = 0x00000001;

        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;

        public static final int FontFamilyFont_font = 0x00000005;

        public static final int FontFamilyFont_fontStyle = 0x00000006;

        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;

        public static final int FontFamilyFont_fontWeight = 0x00000008;

        public static final int FontFamilyFont_ttcIndex = 0x00000009;

        public static final int FontFamily_fontProviderAuthority = 0x00000000;

        public static final int FontFamily_fontProviderCerts = 0x00000001;

        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;

        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;

        public static final int FontFamily_fontProviderPackage = 0x00000004;

        public static final int FontFamily_fontProviderQuery = 0x00000005;

        public static final int FontFamily_fontProviderSystemFontFamily = 0x00000006;

        public static final int[] FontFamily = {
                0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0,
                0x7f0401d1, 0x7f0401d2, 0x7f0401d3
        };

        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0401ca, 0x7f0401d4, 0x7f0401d5,
                0x7f0401d6, 0x7f040443
        };

        private styleable() {
        }
    }
}
