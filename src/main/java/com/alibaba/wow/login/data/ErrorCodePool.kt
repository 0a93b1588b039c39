/*
 * Maps server error codes to localized user-facing text, with optional per-scene overrides.
 * Callers that know their context use getMessageForScene, which checks the code-and-scene table
 * first and falls back to the generic table. getMessage only reads the generic table. Unknown or
 * null codes give null, so callers must supply their own default text.
 */
package com.alibaba.wow.login.data

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.login.R

/**
 * All strings are resolved with WowApp.application when this object is first touched. The
 * application must already be set by then, and the text keeps the locale that was active at that
 * moment.
 */
object ErrorCodePool {

    // scene 用于区分不同场景的同码差异文案（如 52002）。
    const val SCENE_LOGIN = "login"
    const val SCENE_UNBIND = "unbind"

    /**
     * This is the generic code-to-text table, used whenever no scene override matches.
     */
    private val messagesByCode = mapOf(
        50101 to WowApp.application.getString(R.string.login_sms_verified_failed_and_input_again),
        53000 to WowApp.application.getString(R.string.login_sms_verified_failed_and_input_again),
        52002 to WowApp.application.getString(R.string.login_try_again_later_for_frequent_operation),
        54000 to WowApp.application.getString(R.string.login_try_again_later_for_frequent_operation),
        50073 to WowApp.application.getString(R.string.login_try_again_later_for_frequent_operation),
        51131 to WowApp.application.getString(R.string.login_please_input_new_phonenumber),
        50061 to WowApp.application.getString(R.string.login_the_phonenumber_is_already_bound),
        50001 to WowApp.application.getString(R.string.login_the_operation_is_timeout),
        51129 to WowApp.application.getString(R.string.login_the_phonenumber_is_already_register),
        50402 to WowApp.application.getString(R.string.login_try_again_later_for_frequent_operation),
        50407 to WowApp.application.getString(R.string.login_change_frequently_and_retry_tomorrow),
        53533 to WowApp.application.getString(R.string.login_the_nickname_can_not_contain_special_characters),
        51003 to WowApp.application.getString(R.string.login_change_account_and_retry),
        52002 to WowApp.application.getString(R.string.operation_is_forbiden),
        55403 to WowApp.application.getString(R.string.token_invalid),
        500 to WowApp.application.getString(R.string.network_error),
    )

    // 同一错误码在不同场景下需要不同文案，这里做场景级覆盖。
    private val messagesByCodeAndScene = mapOf(
        // 登录场景与解绑场景对 52002 的提示语需区分。
        (52002 to SCENE_LOGIN) to WowApp.application.getString(R.string.operation_is_forbiden),
        (52002 to SCENE_UNBIND) to WowApp.application.getString(R.string.operation_is_forbiden_unbind),
    )

    /**
     * A null code or a code not in the table returns null.
     */
    @JvmStatic
    fun getMessage(code: Int?): String? {
        return code?.let { messagesByCode[it] }
    }

    /**
     * 按错误码 + 场景获取文案：
     * 优先命中“错误码+场景”覆盖表，未命中再回退到通用错误码文案。
     */
    @JvmStatic
    fun getMessageForScene(code: Int?, scene: String?): String? {
        code ?: return null
        if (scene != null) {
            // For example, 52002 with SCENE_UNBIND returns the unbind-specific text. A null scene
            // skips this table entirely.
            messagesByCodeAndScene[code to scene]?.let { return it }
        }
        // This is the fallback. For example, 50001 with "login" has no override, so it returns the
        // timeout text.
        return messagesByCode[code]
    }
}
