/*
 * Builds the encrypted login credentials that a logged-in account hands over for Quark login, and
 * holds the checks and error toasts around that flow. generateKps and generateSign read the uid,
 * service ticket and nickname from AccountModel, combine them into one string, pass it through
 * PlatformInnerAPI.encrypt and Base64-encode it without line breaks. buildWGTripleModel calls
 * both, adds the encrypted utdid and plain account fields, and packs them into a WGTripleModel.
 * Every generator returns an empty string rather than throwing when there is no login, no account
 * info or a failed encryption, except encryptUtdId, which lets encryption exceptions through.
 */
package com.alibaba.wow.login.utils

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.commonservice.model.WGTripleModel
import com.alibaba.wow.login.R
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.data.LoginConstant
import com.alibaba.wow.statistics.orange.OrangeCenter
import com.uc.account.sdk.base.log.AccountLogger
import com.uc.account.sdk.base.util.EncodeUtils
import com.uc.account.sdk.data.AccountModel
import com.uc.platform.base.PlatformInnerAPI
import com.uc.thirdauth.sdk.quark.QuarkLogin
import com.uc.thirdparty.social.sdk.wechat.WechatUtils

class QuarkUtils {
    companion object {
        const val TAG = "QuarkUtils"
        const val TOKEN_UID_NICKNAME_FORMAT = "token=%s&uid=%s&nickname=%s"
        const val WOW_SWITCH_KEY = "wow_switch"
        const val QUARK_LOGIN_SWITCH_KEY = "quark_login_switch"

        /**
         * One shared instance; buildWGTripleModel calls the generators through it rather than
         * through this.
         */
        private val INSTANCE = QuarkUtils()

        @JvmStatic
        fun getInstance(): QuarkUtils = INSTANCE
    }

    /**
     * 是否开启夸克登录的开关
     */
    fun isQuarkLoginSwitchOn() =
        OrangeCenter.Standard.getConfigWithDefault(WOW_SWITCH_KEY, QUARK_LOGIN_SWITCH_KEY, "true") == "true"

    /**
     * 生成 kps
     */
    fun generateKps(): String {
        // An empty result means no login, no account info, a null encryption result or an
        // exception, and callers cannot tell these apart.
        if (!AccountModel.getInstance().isLogin) {
            return ""
        }
        val accountInfo = AccountModel.getInstance().accountInfo ?: return ""

        // Null fields become empty strings so the formatted text never contains the word "null".
        val uid = accountInfo.uid ?: ""
        val token = accountInfo.serviceTicket ?: ""
        val nickname = accountInfo.nickname ?: ""
        val safeNickname = if (TextUtils.isEmpty(nickname)) "" else nickname
        AccountLogger.i(TAG, String.format("generateKpsWG, uid:%s, nickname:%s, safeNickname:%s", uid, nickname, safeNickname))
        // For example, token "t", uid "42" and an empty nickname give "token=t&uid=42&nickname=".
        val kpsOrigin = String.format(TOKEN_UID_NICKNAME_FORMAT, token, uid, safeNickname)
        try {
            // Kotlin's toByteArray encodes the text as UTF-8 before encryption.
            val wgByte: ByteArray? = PlatformInnerAPI.encrypt(kpsOrigin.toByteArray())
            if (wgByte == null) {
                AccountLogger.e(TAG, "generateKpsWG, wgByte is null")
                return ""
            }
            // NO_WRAP keeps the Base64 text on one line, and only its length is logged, never the
            // value.
            return Base64.encodeToString(wgByte, Base64.NO_WRAP).also {
                AccountLogger.i(TAG, String.format("generateKpsWG, targetKps length:%d", it.length))
            }
        } catch (e: Exception) {
            AccountLogger.e(TAG, String.format("generateKpsWG exception:%s", e.message), e)
        }
        return ""
    }

    /**
     * 生成 sign：md5 ( vCode 前5位 + token + uid + (nickname 为空时取空) + vCode 最后一位)，加密后 Base64 编码
     * @param vCode 验证码
     * @return sign
     */
    fun generateSign(vCode: String): String {
        if (!AccountModel.getInstance().isLogin) {
            return ""
        }
        // At least six characters are needed: the first five and the last one are used, so for
        // "1234567" the parts are "12345" and "7" and the "6" is dropped.
        if (TextUtils.isEmpty(vCode) || vCode.length < 6) {
            LogUtils.e(TAG, "VCode Should Not Empty")
            return ""
        }
        val accountInfo = AccountModel.getInstance().accountInfo ?: return ""
        val uid = accountInfo.uid ?: ""
        val token = accountInfo.serviceTicket ?: ""
        val nickname = accountInfo.nickname ?: ""
        val safeNickname: String = if (TextUtils.isEmpty(nickname)) "" else nickname
        AccountLogger.i(TAG, String.format("generateSignWG, uid:%s, nickname:%s, safeNickname:%s", uid, nickname, safeNickname))
        val firstNumber = vCode.substring(0, 5)
        val lastNumber = vCode.substring(vCode.length - 1)
        // For vCode "123456", token "t", uid "42" and nickname "n" the input is "12345t42n6"; the
        // fields are joined with no separators.
        val sign = firstNumber + token + uid + safeNickname + lastNumber
        // The MD5 text, not the raw sign, is what gets encrypted, so only the digest is sent.
        val signMd5 = EncodeUtils.MD5(sign.toByteArray())
        AccountLogger.i(TAG, String.format("generateSignWG, signMd5 length:%d", signMd5.length))
        try {
            val signByte = PlatformInnerAPI.encrypt(signMd5.toByteArray())
            if (signByte != null) {
                val targetSign = Base64.encodeToString(signByte, Base64.NO_WRAP)
                AccountLogger.i(TAG, String.format("generateSignWG, targetSign length:%d", targetSign.length))
                return targetSign
            } else {
                AccountLogger.e(TAG, "generateSignWG PlatformInnerAPI.encrypt method return null.")
            }
        } catch (e: Exception) {
            AccountLogger.e(TAG, String.format("generateSignWG exception:%s", e.message), e)
        }
        return ""
    }

    /**
     * 加密 utdid 并 Base64 编码
     */
    @Throws(Exception::class)
    fun encryptUtdId(): String {
        // A null or empty utdid gives an empty string without calling the encryptor.
        if (WowApp.getUtdId() == null || WowApp.getUtdId().isEmpty()) {
            return ""
        }
        // Exceptions from encrypt are not caught here; buildWGTripleModel catches them.
        val result = PlatformInnerAPI.encrypt(WowApp.getUtdId().toByteArray()) ?: return ""
        return Base64.encodeToString(result, Base64.NO_WRAP)
    }

    /**
     * 构建三元组模型
     */
    fun buildWGTripleModel(vCode: String): WGTripleModel {
        val wgTripleModel = WGTripleModel()
        try {
            // "success" is set only after every field. If a step throws (for example, a null
            // accountInfo at the nickname line), the model is returned with the remaining fields
            // left at their defaults and without the success result.
            wgTripleModel.signWg = INSTANCE.generateSign(vCode)
            wgTripleModel.kpsWg = INSTANCE.generateKps()
            wgTripleModel.nickname = AccountModel.getInstance().accountInfo.nickname
            wgTripleModel.avatarUrl = AccountModel.getInstance().accountInfo.avatar.avatarUri
            // check and loginStatus are fixed at "1". serviceTicket stays empty because the ticket
            // reaches the model only inside the encrypted kpsWg and signWg.
            wgTripleModel.check = "1"
            wgTripleModel.utdId = encryptUtdId()
            wgTripleModel.uId = AccountModel.getInstance().accountInfo.uid
            wgTripleModel.loginStatus = "1"
            wgTripleModel.serviceTicket = ""
            wgTripleModel.vcode = vCode
            wgTripleModel.result = "success"
        } catch (e: Exception) {
            LogUtils.i(TAG, "getWGTripleModel error:" + e.message)
        }
        return wgTripleModel
    }

    /**
     * 判断手机中是否安装了微信App
     */
    fun isWechatInstalled(): Boolean {
        // Any Throwable from the check, such as a missing SDK class, is treated as installed, so a
        // failed check does not hide the option.
        return try {
            WechatUtils.isWechatInstalled()
        } catch (e: Throwable) {
            LogUtils.i(TAG, "isQuarkAppInstalled error:" + e.message)
            true
        }
    }

    /**
     * 判断是否安装夸克 App 且夸克登录开关已开启
     */
    fun isQuarkLoginAvailable(context: Context): Boolean {
        // The && short-circuits, so the Orange switch is read only when the Quark app is
        // installed.
        return QuarkLogin.instance.isQuarkAppInstalled(context) && isQuarkLoginSwitchOn()
    }


    /**
     * 展示发送验证码失败时的错误提示
     */
    fun showPhoneSmsCodeErrorTips(code: Int?, errorMsgEn: String?) {
        try {
            // A timeout with a non-empty English message shows that message. Every other code,
            // including null, is looked up in ErrorCodePool, and the generic retry text is the
            // fallback.
            if (code == LoginConstant.ERROR_CODE_OPERATION_TIMEOUT && !StringUtils.isEmpty(errorMsgEn)) {
                LoginToastUtils.showShortErrorToast(
                    errorMsgEn
                        ?: WowApp.getApplication().getString(R.string.login_send_failed_and_retry)
                )
            } else {
                LoginToastUtils.showShortErrorToast(
                    ErrorCodePool.getMessage(code)
                        ?: WowApp.getApplication().getString(R.string.login_send_failed_and_retry)
                )
            }
        } catch (e: Throwable) {
            // Failures while showing the toast are only logged, so an error tip can never crash
            // the caller.
            LogUtils.i(TAG, "phoneSmsCodeErrorTips error:" + e.message)
        }
    }
}
