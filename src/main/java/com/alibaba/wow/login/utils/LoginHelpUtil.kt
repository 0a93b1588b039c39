/*
 * Shared helpers for the phone login flow: they check and reshape phone input, map app and
 * third-party enums to account SDK values, build the SMS bind parameter map and report SMS
 * attempts to LoginMonitor. formatPhoneInput edits the live EditText text, and stripNonDigits
 * applies the same 11-digit filter to a plain string, so the formatted display can be turned back
 * into a raw number. validatePhone shows its errors through LoginToastUtils, and it shows them
 * only when showToast is true and a Context is given.
 */
package com.alibaba.wow.login.utils

import android.content.Context
import android.text.TextWatcher
import android.widget.EditText
import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.ability.LoginType
import com.uc.account.sdk.AccountEnv
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import java.util.regex.Pattern

/**
 * 登录工具类
 *
 * 提供公共工具方法
 */
object LoginHelpUtil {
    /**
     * 中国大陆手机号正则
     * - 11位数字
     * - 第一位必须为1
     * - 第二位为3-9
     * - 后9位为0-9
     */
    private const val PHONE_REGEX = "^1[3-9]\\d{9}$"


    fun buildSmsBindParams(
        thirdpartyToken: String?,
        loginType: LoginType
    ): MutableMap<String, Any?>? {
        // Enum values are sent as ordinals, so reordering AbilityType or LoginType changes the
        // numbers in this map; a null token is stored as a null value, and the returned map is
        // never null despite the nullable type.
        val abilityParams: MutableMap<String, Any?> = mutableMapOf()
        abilityParams["type"] = AbilityType.SMS_BIND.ordinal
        abilityParams["third_party_token"] = thirdpartyToken
        abilityParams["login_type"] = loginType.ordinal

        return abilityParams
    }

    /**
     * 手机号校验
     * @param context 上下文
     * @param phoneNUmber 手机号
     * @param showToast 是否显示错误提示
     * @return true 表示校验通过，false 表示不通过
     */
    fun validatePhone(
        context: Context?,
        phoneNUmber: String?,
        showToast: Boolean
    ): Boolean {
        // A null number also fails here because its length is null, not 11; spaced input such as
        // "138 0013 8000" has 13 characters and gets the length message, so strip spaces first.
        if (phoneNUmber?.length != 11) {
            if (showToast && context != null) {
                val errorMsg =
                    context.getString(R.string.login_phone_number_must_be_11_digits)

                LoginToastUtils.showShortErrorToast(errorMsg)
            }
            return false
        }

        if (phoneNUmber != null && phoneNUmber.isChinaPhone()) {
            return true
        }

        // Reached only for 11-character input that isChinaPhone rejects, giving the format message
        // instead of the length one.
        if (showToast && context != null) {
            val errorMsg = context.getString(R.string.login_phone_number_format_error)
            LoginToastUtils.showShortErrorToast(errorMsg)
        }
        return false
    }

    /**
     * 格式化手机号输入框显示
     *
     * 以 3-4-4 格式显示，如：138 0013 8000
     *
     * 特性：
     * 1. 自动去除已有空格
     * 2. 只保留数字字符
     * 3. 限制最大11位
     * 4. 保持光标位置
     *
     * @param et 手机号输入框
     * @param textWatcher TextWatcher 实例，用于临时移除监听避免循环
     */
    fun formatPhoneInput(et: EditText, textWatcher: TextWatcher) {
        val editable = et.text ?: return
        if (editable.isEmpty()) return

        // 暂时移除监听器，避免递归调用
        et.removeTextChangedListener(textWatcher)

        // 1. 只保留前11位数字字符，空格一并去除
        var i = 0
        // Keeps a character only if it is a digit and its index is under 11, deleting in place
        // without advancing i; e.g. "138 0013 80009" becomes "13800138000".
        while (i < editable.length) {
            val c = editable[i]
            if (c != ' ' && Character.isDigit(c) && i < 11) {
                i++
            } else {
                editable.delete(i, i + 1)
            }
        }

        // 2. 按 3-4-4 格式插入空格
        if (editable.length > 7) {
            // 8-11位：xxx xxxx xxxx
            editable.insert(3, " ")
            if (et.selectionStart == 4) {
                et.setSelection(3)
            }
            // After the first space, index 8 falls after the seventh digit, turning "138 00138000"
            // into "138 0013 8000"; a caret left right after a new space is moved back before it.
            editable.insert(8, " ")
            if (et.selectionStart == 9) {
                et.setSelection(8)
            }
        } else if (editable.length > 3) {
            // 4-7位：xxx xxxx
            editable.insert(3, " ")
            if (et.selectionStart == 4) {
                et.setSelection(3)
            }
        }
        // 3位及以下：不处理

        // 恢复监听器
        et.addTextChangedListener(textWatcher)
    }

    fun toAccountEnv(key: IAppInfo.EnvMode): AccountEnv {
        // Any other env mode maps to AccountEnv.TEST.
        return when (key) {
            IAppInfo.EnvMode.WAIC -> AccountEnv.WAIC
            IAppInfo.EnvMode.ONLINE -> AccountEnv.RELEASE
            IAppInfo.EnvMode.TEST -> AccountEnv.DAILY
            else -> AccountEnv.TEST
        }
    }

    /**
     * Null or unmatched platforms fall back to TAOBAO with a warning, so callers always get a
     * login type.
     */
    fun toLoginType(thirdparty: ThirdpartyPlatform?): LoginType {
        return when (thirdparty) {
            ThirdpartyPlatform.WECHAT -> LoginType.WECHAT
            ThirdpartyPlatform.TAOBAO -> LoginType.TAOBAO
            ThirdpartyPlatform.QWEN -> LoginType.QWEN
            else -> {
                LogUtils.w("LoginHelpUtil", "Unknown thirdparty platform: $thirdparty, default to TAOBAO")
                LoginType.TAOBAO
            }
        }
    }

    fun getPhoneRegex(): String = PHONE_REGEX

    fun getAccountEnv(): AccountEnv = toAccountEnv(WowApp.getEnv())

    /**
     * Returns null for null input; otherwise it keeps the first 11 digits and drops everything
     * else, the same filter formatPhoneInput uses.
     */
    fun stripNonDigits(text: String?): String? {
        if (text == null) return null
        val builder = StringBuilder(text)
        var i = 0
        while (i < builder.length) {
            val c = builder[i]
            if (c != ' ' && Character.isDigit(c) && i < 11) {
                i++
            } else {
                builder.delete(i, i + 1)
            }
        }
        return builder.toString()
    }
    /**
     * Matches the whole string against PHONE_REGEX, so spaced text fails; e.g. "13800138000"
     * passes while "12800138000" fails on the second digit.
     */
    fun isValidPhone(num: String?): Boolean {
        num?.let {
            return Pattern.compile(PHONE_REGEX).matcher(it).matches()
        }
        return false
    }

    /**
     * Only TAOBAO, QUARK and WECHAT are committed as phoneSendAttempt; any other type, QWEN and
     * null included, is only logged.
     */
    fun reportSendSms(loginType: LoginType?) {
        when(loginType) {
            LoginType.TAOBAO -> {
                LoginMonitor.commitSuccess(LoginType.TAOBAO.type, "phoneSendAttempt")
            }
            LoginType.QUARK -> {
                LoginMonitor.commitSuccess(LoginType.QUARK.type, "phoneSendAttempt")
            }
            LoginType.WECHAT -> {
                LoginMonitor.commitSuccess(LoginType.WECHAT.type, "phoneSendAttempt")
            }
            else -> {
                LogUtils.i("LoginHelpUtil", "sendSmsReport loginType: $loginType")
            }
        }
    }

    /**
     * Same split as reportSendSms, committing phoneVerifyAttempt for TAOBAO, QUARK and WECHAT and
     * only logging the rest.
     */
    fun reportVerifySms(loginType: LoginType?) {
        when(loginType) {
            LoginType.TAOBAO -> {
                LoginMonitor.commitSuccess(LoginType.TAOBAO.type, "phoneVerifyAttempt")
            }
            LoginType.QUARK -> {
                LoginMonitor.commitSuccess(LoginType.QUARK.type, "phoneVerifyAttempt")
            }
            LoginType.WECHAT -> {
                LoginMonitor.commitSuccess(LoginType.WECHAT.type, "phoneVerifyAttempt")
            }
            else -> {
                LogUtils.i("LoginHelpUtil", "verifySmsReport loginType: $loginType")
            }
        }
    }
}
