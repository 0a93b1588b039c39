/*
 * Shared compile-time constants for the login module: integer login-type identifiers, string keys
 * for login data, and one error code.
 */
package com.alibaba.wow.login.data

object LoginConstant {
    // Login type constants
    const val LOGIN_TYPE_PASSWORD = 0
    const val LOGIN_TYPE_SMS = 1
    const val LOGIN_TYPE_THIRD_PARTY = 2
    const val LOGIN_TYPE_QR_CODE = 3
    const val LOGIN_TYPE_ONE_KEY = 4
    const val LOGIN_TYPE_QUARK = 5
    const val LOGIN_TYPE_TONGYI = 6


    // Keys
    const val KEY_TYPE = "type"
    /**
     * KEY_LOGIN_TYPE ("login_type") and KEY_LOGIN_TYPE_EXTRA ("loginType") are different strings.
     * Writers and readers must use the same one.
     */
    const val KEY_LOGIN_TYPE = "login_type"
    const val KEY_THIRD_PARTY_TOKEN = "third_party_token"
    const val KEY_PHONE_NUMBER = "phone_number"
    // 运营商协议名称/协议链接
    const val KEY_PHONE_PROTOCOL_NAME = "phone_protocol_name"
    const val KEY_PHONE_PROTOCOL_URL = "phone_protocol_url"
    const val KEY_SMS_CODE = "sms_code"
    const val KEY_IS_AGREE_PRIVACY_POLICY = "is_agree_privacy_policy"
    /**
     * 需要调用夸克查询并存储AppToken接口的key
     */
    const val KEY_NEED_QUERY_QK_APP_TOKEN = "needQueryQkAppToken"
// 键盘动画辅助是否已初始化
    const val KEY_INIT_KEY_BOARD_ANIMATION_HELPER = "init_key_board_animation_helper"

    // Last login type key
    const val KEY_LAST_LOGIN_TYPE = "last_login_type"
    /**
     * This matches the 50001 entry that ErrorCodePool maps to the operation-timeout text.
     */
    const val ERROR_CODE_OPERATION_TIMEOUT = 50001
    const val KEY_LOGIN_TYPE_EXTRA = "loginType"
    const val KEY_CODE = "code"
    const val KEY_STATE = "state"
    const val KEY_TONGYI_OAUTH = "tongyi_oauth"
}
