package com.alibaba.wow.login;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int show_last_login_type = 2130969428;

        private attr() {
        }
    }

    public static final class color {
        public static final int color000000 = 2131099801;
        public static final int color00000000 = 2131099802;
        public static final int color007AFF = 2131099804;
        public static final int color181D2E = 2131099806;
        public static final int color1F1F1F = 2131099809;
        public static final int color25F09F = 2131099812;
        public static final int color278AD6 = 2131099813;
        public static final int color282828 = 2131099814;
        public static final int color2EFFFFFF = 2131099815;
        public static final int color401F1F1F = 2131099816;
        public static final int color4A3C3C43 = 2131099817;
        public static final int color59FFFFFF = 2131099818;
        public static final int color661F1F1F = 2131099820;
        public static final int color679CC4 = 2131099821;
        public static final int color747678 = 2131099822;
        public static final int color801F1F1F = 2131099823;
        public static final int color80FFFFFF = 2131099824;
        public static final int color88FFFFFF = 2131099826;
        public static final int colorB81F1F1F = 2131099828;
        public static final int colorB8FFFFFF = 2131099829;
        public static final int colorCCFFFFFF = 2131099832;
        public static final int colorFFFFFF = 2131099842;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_alipay_login = 2131232676;
        public static final int ic_cancel_x = 2131232693;
        public static final int ic_common_back = 2131232704;
        public static final int ic_gray_checked = 2131232715;
        public static final int ic_gray_unchecked = 2131232716;
        public static final int ic_gray_unchecked1 = 2131232717;
        public static final int ic_last_login = 2131232721;
        public static final int ic_light_clear_x = 2131232724;
        public static final int ic_login_bg = 2131232726;
        public static final int ic_login_confirm = 2131232727;
        public static final int ic_login_help_bg = 2131232728;
        public static final int ic_login_phone = 2131232729;
        public static final int ic_login_quark = 2131232730;
        public static final int ic_login_quark_2 = 2131232731;
        public static final int ic_login_taobao_2 = 2131232732;
        public static final int ic_phone_number_edit = 2131232986;
        public static final int ic_qwen_login = 2131232990;
        public static final int ic_sms_clear = 2131233000;
        public static final int ic_sms_page_bg = 2131233001;
        public static final int ic_taobao_login = 2131233008;
        public static final int ic_toast_error = 2131233010;
        public static final int ic_toast_success = 2131233011;
        public static final int ic_weichat_login = 2131233022;
        public static final int icon_quark_onekey = 2131233025;
        public static final int shape_bg_gradient_background = 2131233513;
        public static final int shape_bg_r12_1f1f1f = 2131233514;
        public static final int shape_bg_r12_25f09f = 2131233515;
        public static final int shape_bg_r14_ffffff = 2131233516;
        public static final int shape_bg_r22_ffffff = 2131233518;
        public static final int shape_bg_r24_000000 = 2131233519;
        public static final int shape_bg_r24_14000000 = 2131233520;
        public static final int shape_bg_r24_25f09f = 2131233521;
        public static final int shape_bg_r24_ffffff = 2131233522;
        public static final int shape_bg_r8_25e2a9 = 2131233523;
        public static final int shape_bg_r8_4bfab4 = 2131233524;
        public static final int shape_bg_r8_99ffffff = 2131233525;
        public static final int shape_text_cursor_drawable = 2131233561;
        public static final int yw_1222 = 2131233718;
        public static final int yw_1222_mwua = 2131233719;

        private drawable() {
        }
    }

    public static final class font {
        public static final int alibaba_sans102_medium = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int barrier = 2131361937;
        public static final int bt_get_phone_num = 2131361985;
        public static final int btn_alipay = 2131361992;
        public static final int btn_change_mobile = 2131361994;
        public static final int btn_change_mobile1 = 2131361995;
        public static final int btn_get_code = 2131361998;
        public static final int btn_login = 2131362002;
        public static final int btn_login_destroy = 2131362003;
        public static final int btn_login_out = 2131362004;
        public static final int btn_one_key_login = 2131362006;
        public static final int btn_taboao = 2131362015;
        public static final int btn_taboao_bind = 2131362016;
        public static final int btn_taboao_unbind = 2131362017;
        public static final int btn_taobao_unbind = 2131362019;
        public static final int btn_wechat = 2131362021;
        public static final int btn_wechat_bind = 2131362022;
        public static final int btn_wechat_unbind = 2131362023;
        public static final int code = 2131362079;
        public static final int et_phone_number = 2131362176;
        public static final int et_sms_code = 2131362180;
        public static final int fragment_container = 2131362235;
        public static final int gradient_background = 2131362259;
        public static final int group_send = 2131362267;
        public static final int group_verify = 2131362268;
        public static final int guideline = 2131362273;
        public static final int home = 2131362277;
        public static final int im_phone_number_blur_view = 2131362296;
        public static final int im_sms_code_blur_view = 2131362297;
        public static final int iv_alipay_last_login = 2131362328;
        public static final int iv_alipay_login = 2131362329;
        public static final int iv_back = 2131362332;
        public static final int iv_cancel = 2131362339;
        public static final int iv_clear = 2131362342;
        public static final int iv_clear_phonenumber = 2131362343;
        public static final int iv_clear_smscode = 2131362344;
        public static final int iv_edit = 2131362357;
        public static final int iv_error = 2131362359;
        public static final int iv_prev_step = 2131362398;
        public static final int iv_privacy_policy = 2131362400;
        public static final int iv_quark_last_login = 2131362403;
        public static final int iv_quark_login = 2131362404;
        public static final int iv_qwen_last_login = 2131362405;
        public static final int iv_qwen_login = 2131362406;
        public static final int iv_taobao_last_login = 2131362432;
        public static final int iv_taobao_login = 2131362433;
        public static final int iv_user_privacy_policy = 2131362438;
        public static final int iv_video_reveal = 2131362440;
        public static final int iv_wechat_last_login = 2131362446;
        public static final int iv_wechat_login = 2131362447;
        public static final int message = 2131362577;
        public static final int mobile = 2131362584;
        public static final int scroll_view = 2131363036;
        public static final int sv_video = 2131363159;
        public static final int third_party_login = 2131363225;
        public static final int tv_action = 2131363319;
        public static final int tv_agree = 2131363325;
        public static final int tv_countdown = 2131363360;
        public static final int tv_disagree = 2131363379;
        public static final int tv_helper = 2131363411;
        public static final int tv_in_verify = 2131363418;
        public static final int tv_left = 2131363419;
        public static final int tv_login_state = 2131363422;
        public static final int tv_msg = 2131363426;
        public static final int tv_one_key_login = 2131363436;
        public static final int tv_phone_number = 2131363440;
        public static final int tv_policy_suffix_text = 2131363442;
        public static final int tv_policy_text = 2131363443;
        public static final int tv_privacy_policy = 2131363446;
        public static final int tv_right = 2131363455;
        public static final int tv_send_again = 2131363459;
        public static final int tv_send_sms = 2131363460;
        public static final int tv_sent = 2131363461;
        public static final int tv_sms_login = 2131363465;
        public static final int tv_subtitle = 2131363482;
        public static final int tv_tips = 2131363489;
        public static final int tv_title = 2131363496;
        public static final int tv_update_detail = 2131363503;
        public static final int tv_user_privacy_policy = 2131363506;
        public static final int view = 2131363532;
        public static final int view_line1 = 2131363542;
        public static final int view_line2 = 2131363543;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_login = 2131558451;
        public static final int activity_login_test = 2131558452;
        public static final int activity_mobile_auth = 2131558456;
        public static final int activity_sms = 2131558467;
        public static final int dialog_privacy_policy = 2131558559;
        public static final int dialog_sign_policy = 2131558562;
        public static final int dialog_tips = 2131558564;
        public static final int fragment_one_key_login = 2131558576;
        public static final int fragment_sms_login = 2131558581;
        public static final int layout_sms_login_privacy_policy = 2131558651;
        public static final int layout_third_party_login = 2131558654;
        public static final int toast_layout = 2131558794;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree = 2131820573;
        public static final int agree_and_continue = 2131820574;
        public static final int agree_and_login = 2131820575;
        public static final int bind_phone_number = 2131820849;
        public static final int bind_phone_number_subtitle = 2131820850;
        public static final int bind_phone_number_tip = 2131820851;
        public static final int bind_phone_number_title = 2131820852;
        public static final int cancel = 2131820944;
        public static final int disagree = 2131821057;
        public static final int disagree_and_quit = 2131821058;
        public static final int help = 2131821380;
        public static final int in_login = 2131821655;
        public static final int input_phone_number = 2131821656;
        public static final int input_phone_number_and_login_tips = 2131821657;
        public static final int login = 2131821675;
        public static final int login_account_wechat_not_bound = 2131821676;
        public static final int login_avatar_is_invalid = 2131821677;
        public static final int login_bind_failed = 2131821678;
        public static final int login_change_account_and_retry = 2131821679;
        public static final int login_change_avatar_failed = 2131821680;
        public static final int login_change_frequently_and_retry_tomorrow = 2131821681;
        public static final int login_change_nickname_failed = 2131821682;
        public static final int login_completed = 2131821683;
        public static final int login_confirm_new_mobile = 2131821684;
        public static final int login_countdown = 2131821685;
        public static final int login_expire_and_again = 2131821686;
        public static final int login_failed = 2131821687;
        public static final int login_failed_and_retry = 2131821688;
        public static final int login_in_verification = 2131821689;
        public static final int login_input_old_phone_number_to_verify = 2131821690;
        public static final int login_next = 2131821691;
        public static final int login_nickname_is_invalid = 2131821692;
        public static final int login_old_phone_number_verified_problem = 2131821693;
        public static final int login_phone_number_format_error = 2131821694;
        public static final int login_phone_number_must_be_11_digits = 2131821695;
        public static final int login_please_input_new_phonenumber = 2131821696;
        public static final int login_send_again = 2131821699;
        public static final int login_send_again_and_countdown = 2131821700;
        public static final int login_send_failed_and_retry = 2131821701;
        public static final int login_send_sms_code = 2131821702;
        public static final int login_send_sms_successfully = 2131821703;
        public static final int login_send_sms_to_xxx_just_now = 2131821704;
        public static final int login_sms_login = 2131821705;
        public static final int login_sms_verified_failed_and_input_again = 2131821706;
        public static final int login_the_nickname_can_not_contain_special_characters = 2131821707;
        public static final int login_the_operation_is_timeout = 2131821708;
        public static final int login_the_phonenumber_is_already_bound = 2131821709;
        public static final int login_the_phonenumber_is_already_register = 2131821710;
        public static final int login_try_again_later_for_frequent_operation = 2131821711;
        public static final int login_unbind_failed = 2131821712;
        public static final int login_verify_and_replace = 2131821713;
        public static final int login_verify_failed = 2131821714;
        public static final int login_verify_origin_mobile = 2131821715;
        public static final int login_verify_origin_phone_number_successfully = 2131821716;
        public static final int main_privacy_policy_dialog_tips = 2131821719;
        public static final int network_error = 2131821930;
        public static final int one_key_login = 2131821957;
        public static final int open = 2131821958;
        public static final int open_taobao_tips = 2131821960;
        public static final int open_wechat_tips = 2131821963;
        public static final int operation_is_forbiden = 2131821965;
        public static final int operation_is_forbiden_unbind = 2131821966;
        public static final int persist_quit = 2131821986;
        public static final int personal_privacy_protection_guide = 2131821987;
        public static final int phone_used_dialog_content = 2131821988;
        public static final int phone_used_dialog_content2 = 2131821989;
        public static final int phone_used_dialog_primary = 2131821990;
        public static final int phone_used_dialog_secondary = 2131821991;
        public static final int phone_used_dialog_title = 2131821992;
        public static final int please_input_phone_number = 2131821997;
        public static final int please_input_sms_code = 2131821998;
        public static final int read_and_agree_privacy_policy = 2131822013;
        public static final int second_privacy_policy_dialog_tips = 2131822091;
        public static final int sent_to_phone_number = 2131822098;
        public static final int sign_policy_second_dialog_message = 2131822137;
        public static final int sign_policy_second_dialog_title = 2131822138;
        public static final int the_account_registration_automatically_tips = 2131822240;
        public static final int title_activity_login = 2131822242;
        public static final int title_activity_sms_login = 2131822243;
        public static final int token_invalid = 2131822262;
        public static final int update_policy_tips_pre = 2131822288;
        public static final int update_policy_tips_suffix = 2131822289;
        public static final int update_privacy_policy_dialog_tips = 2131822290;
        public static final int user_privacy_policy = 2131822292;
        public static final int user_privacy_policy_post = 2131822293;
        public static final int user_privacy_policy_post_manage = 2131822294;
        public static final int user_privacy_policy_pre = 2131822295;
        public static final int user_privacy_policy_pre_dialog = 2131822296;
        public static final int user_protocol_post_2 = 2131822297;
        public static final int warm_tips = 2131822315;

        private string() {
        }
    }

    public static final class style {
        public static final int TipsDialogStyle = 2131886659;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ThirdPartyLoginView_show_last_login_type = 0;
        public static final int[] ThirdPartyLoginView = {2130969428};

        private styleable() {
        }
    }
}
