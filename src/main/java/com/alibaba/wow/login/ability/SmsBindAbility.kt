/*
 * Drives the phone-binding step of a third-party login: it asks the account SDK to send an SMS
 * code to a number, then submits the number, the code and the third-party token to the SDK call
 * for the current provider. Callers use requestSmsCode first and submit second. Every SDK callback
 * ends in one of four outcome handlers: onCancel when a code is sent, onError when sending fails,
 * onVerified when binding succeeds and onFailure when it fails. Each handler sends a tracking
 * event and a LoginMonitor record, moves the shared state, shows feedback and then hands off to
 * the base class. The state value blocks repeat sends and submits while a request is pending, and
 * lastPhoneNumber carries the submitted number into the phone-in-use dialog.
 */
package com.alibaba.wow.login.ability

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.ucc.UccCallback
import com.ali.user.open.ucc.UccService
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.databinding.SimpleBottomSheetDialogBinding
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.data.LoginConstant
import com.alibaba.wow.login.ui.dialog.PhoneUsedDialog
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.QuarkUtils
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.model.QkLoginResponse
import com.uc.account.sdk.service.callback.LoginWithQkAppTokenCallback
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * Description: 绑定手机号能力
 **/
internal class SmsBindAbility(
    context: Context,
    callback: SmsAbilityResponseCallback?,
    onStateChanged: SmsAbilityStateChangedCallback?,
    loginType: LoginType?
) : BaseSmsAbility(context, callback, onStateChanged, loginType) {

    companion object {
        const val TAG = "SmsBindAbility"
    }

    /**
     * Only submit sets this, after its guards and before the provider call, so the dialog in
     * onFailure shows the number that was actually submitted; before any submit it is null and the
     * dialog receives an empty string.
     */
    private var lastPhoneNumber: String? = null //点击时候保存的手机号，异常弹窗中使用

    override fun getTitle(): String {
        return context.getString(R.string.bind_phone_number)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.bind_phone_number_tip)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.login_completed)
    }

    override fun onAttachActivity(activity: Activity) {
        LoginToastUtils.showShortErrorToast(context.getString(R.string.login_failed_and_retry))
    }

    /**
     * Only moves the state to STATE_SENDING_BASE; params are ignored and no request is sent from
     * here.
     */
    override suspend fun prepareSmsRequest(params: Map<String, Any>?) {
        updateState(STATE_SENDING_BASE)
    }

    override fun inflateContent(parent: ViewGroup) {

    }

    /**
     * 向服务端申请验证码
     */
    override fun requestSmsCode(params: Map<String, String>) {
        // Both values come from map keys that the caller must fill; a missing key gives null, and
        // a null number is handed to isValidPhoneNumber while a null token goes to the SDK as is.
        val phoneNumber = params["phone_number"]
        val token = params["third_party_token"]

        LogUtils.d(
            TAG,
            "clickSend phoneNumber: $phoneNumber mState: $state"
        )
        // A rejected number returns silently, with no state change and no callback, so the caller
        // gets no response.
        if (isValidPhoneNumber(phoneNumber).not()) {
            return
        }

        //状态拦截，发送中不重复发送
        if (state == STATE_SENDING) {
            return
        }

        // The state is set before the asynchronous SDK call so that a second tap arriving before
        // any callback hits the STATE_SENDING guard above; onCancel or onError later replaces it
        // with STATE_SMS_SENT or STATE_SEND_FAILED.
        updateState(STATE_SENDING)
        LoginHelpUtil.reportSendSms(loginType)
        // The result arrives only through the SendSmsCodeCallback inside bindThirdpartyMobile, not
        // as a return value.
        bindThirdpartyMobile(phoneNumber, token)
    }

    /**
     * 提交短信验证码，绑定手机号并登录
     */
    override fun submit(params: Map<String, String>) {
        // The "phone_number" entry is kept in clickAction, and every provider call below uses it
        // as the mobile number.
        val clickAction = params["phone_number"]
        val code = params["sms_code"]
        val token = params["third_party_token"]

        LogUtils.d(
            TAG,
            "clickSend clickAction: $clickAction mState: $state"
        )
        if (isValidPhoneNumber(clickAction).not()) {
            return
        }

        //校验中不重复提交
        if (state == STATE_BINDING) {
            return
        }

        // Same guard pattern as sending: STATE_BINDING blocks duplicate submits until onVerified
        // sets STATE_BIND_SUCCESS or onFailure sets STATE_BIND_FAILED.
        updateState(STATE_BINDING)

        LoginHelpUtil.reportVerifySms(loginType)

        // Stored after the validity and duplicate checks, so a rejected or repeated submit never
        // overwrites the number shown by the phone-used dialog.
        lastPhoneNumber = clickAction

        // Each of TAOBAO, QUARK, WECHAT and QWEN maps to exactly one private method; every one of
        // them finishes through onVerified or onFailure from its SDK callback.
        if (loginType == LoginType.TAOBAO) {
            //淘宝
            taobaoLogin(clickAction, code, token)
        } else if (loginType == LoginType.QUARK) {
            //夸克
            loginWithQuarkTokenAndMobile(clickAction, code, token)
        } else if (loginType == LoginType.WECHAT) {
            //微信
            weChatLogin(clickAction, code, token)
        } else if (loginType == LoginType.QWEN) {
            //千问
            loginWithTongyiSmsCode(clickAction, code, token)
        }
    }

    /**
     * 微信绑定手机号
     */
    private fun weChatLogin(clickAction: String?, code: String?, token: String?) {
        // WeChat binding: the number, code and token go to the SDK with an empty fifth argument,
        // and each callback below is turned into onFailure or onVerified.
        AccountSDKAPI.loginThirdpartyAccountWithSmsCode(
            ThirdpartyPlatform.WECHAT,
            clickAction,
            code,
            token,
            "",
            object : LoginWithSmsCodeCallback() {
                override fun onInvalidSmsCode(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    mobile: String?,
                    authCode: String?,
                    thirdpartyToken: String?,
                    openId: String?,
                    isNewNumber: Boolean,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onInvalidSmsCode msg: $msg tip: $tip status $status"
                    )
                    // A wrong code reports the fixed value 50101 instead of the SDK status, so the
                    // status printed in the log never reaches onFailure.
                    onFailure(50101, msg)
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $status"
                    )
                    // The SDK status is passed through unchanged; if it is 50062, 51129 or 50061,
                    // onFailure shows the phone-used dialog instead of a toast.
                    onFailure(status, msg)
                }

                override fun onLoginFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onLoginFailed msg: $msg tip: $tip status $status"
                    )
                    // Same pass-through as above, so a bind conflict returned here also opens the
                    // dialog.
                    onFailure(status, msg)
                }

                override fun onLoginSuccess(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    uId: String?,
                    serviceTicket: String?,
                    avatarUrl: String?,
                    nickName: String?,
                    isNewAccount: Boolean,
                    thirdpartyNickName: String?,
                    thirdpartyAvatarUrl: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "微信登录-绑定手机号成功 nickName: $nickName"
                    )

                    //统一登录成功后执行阿里免登
                    val uccService = AliMemberSDK.getService(UccService::class.java)
                    // A trust login with site "wechat" is started on the UccService; both of its
                    // results are only logged, and onVerified runs right after this call without
                    // waiting, so a trust-login failure never changes the bind result. If the
                    // service lookup gives null, the step is skipped.
                    uccService?.trustLogin(
                        context as? Activity,
                        "wechat",
                        object : UccCallback {
                            override fun onSuccess(site: String?, extData: Map<Any?, Any?>?) {
                                LogUtils.d(
                                    TAG,
                                    "微信免登成功"
                                )
                            }

                            override fun onFail(site: String?, code: Int, msg: String?) {
                                LogUtils.d(
                                    TAG,
                                    "微信免登失败 p0: $site p1: $code p2: $msg"
                                )
                            }
                        }
                    )

                    //保存本地登录方式
                    LoginMMKVUtils.putInt("last_login_type", 0)

                    // Runs on the success callback after the trust login has been started and the
                    // login type stored.
                    onVerified()
                }
            }
        )
    }

    /**
     * 千问绑定手机号
     */
    private fun loginWithTongyiSmsCode(clickAction: String?, code: String?, token: String?) {
        // The Qwen platform is looked up by the name "tongyi_oauth" rather than by a constant.
        // Otherwise the callbacks match the WeChat flow, except that no trust login is started on
        // success.
        AccountSDKAPI.loginThirdpartyAccountWithSmsCode(
            ThirdpartyPlatform.fromPlatformName("tongyi_oauth"),
            clickAction,
            code,
            token,
            "",
            object : LoginWithSmsCodeCallback() {
                override fun onInvalidSmsCode(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    mobile: String?,
                    authCode: String?,
                    thirdpartyToken: String?,
                    openId: String?,
                    isNewNumber: Boolean,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "千问登录 onInvalidSmsCode msg: $msg tip: $tip status $status"
                    )
                    // The fixed 50101 again replaces the SDK status for a wrong code.
                    onFailure(50101, msg)
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "千问登录 onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $status"
                    )
                    onFailure(status, msg)
                }

                override fun onLoginFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "千问登录 onLoginFailed msg: $msg tip: $tip status $status"
                    )
                    onFailure(status, msg)
                }

                override fun onLoginSuccess(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    uId: String?,
                    serviceTicket: String?,
                    avatarUrl: String?,
                    nickName: String?,
                    isNewAccount: Boolean,
                    thirdpartyNickName: String?,
                    thirdpartyAvatarUrl: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "千问登录-绑定手机号成功 nickName: $nickName"
                    )

                    //保存本地登录方式
                    LoginMMKVUtils.putInt("last_login_type", 6)

                    onVerified()
                }
            }
        )
    }

    /**
     * 夸克绑定手机号
     */
    private fun loginWithQuarkTokenAndMobile(phoneNumber: String?, code: String?, token: String?) {
        // The Quark call takes the token first, then the number and the code, and reports through
        // LoginWithQkAppTokenCallback, whose callbacks differ from the SMS-login ones.
        AccountSDKAPI.loginWithQkAppTokenAndMobile(
            token,
            phoneNumber,
            code,
            object : LoginWithQkAppTokenCallback() {
                override fun onLoginComplete() {
                }

                override fun doThirdpartyAccountMobileAuth(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    thirdpartyToken: String?,
                    openId: String?,
                    thirdpartyMobile: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "doThirdpartyAccountMobileAuth thirdpartyMobile: $thirdpartyMobile"
                    )
                    // This callback counts as a bind failure with the fixed code 51128 and message
                    // "unBindMobile". That code is not one of the dialog codes, so it ends in a
                    // toast unless it equals LoginConstant.ERROR_CODE_OPERATION_TIMEOUT.
                    onFailure(51128, "unBindMobile")
                }

                override fun onLoginFailed(status: Int, msg: String?, tip: String?) {
                    // The SDK's own handling runs first, then the failure is logged and reported.
                    super.onLoginFailed(status, msg, tip)
                    LogUtils.d(
                        TAG,
                        "onLoginFailed msg: $msg tip: $tip status $status"
                    )
                    onFailure(status, msg)
                }

                override fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?) {
                    // The base callback handles the login data first; this class reads nothing
                    // from qkLoginData.
                    super.onLoginSuccess(qkLoginData)
                    LogUtils.d(
                        TAG,
                        "夸克登录-绑定手机号成功"
                    )

                    //保存本地登录方式
                    LoginMMKVUtils.putInt("last_login_type", 3)

                    onVerified()
                }
            }
        )
    }

    /**
     * 淘宝绑定手机号
     */
    private fun taobaoLogin(clickAction: String?, code: String?, token: String?) {
        // Taobao binding follows the WeChat flow step for step, but the trust login uses site
        // "taobao" and the stored login type is 2.
        AccountSDKAPI.loginThirdpartyAccountWithSmsCode(
            ThirdpartyPlatform.TAOBAO,
            clickAction,
            code,
            token,
            "",
            object : LoginWithSmsCodeCallback() {
                override fun onInvalidSmsCode(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    mobile: String?,
                    authCode: String?,
                    thirdpartyToken: String?,
                    openId: String?,
                    isNewNumber: Boolean,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onInvalidSmsCode msg: $msg tip: $tip status $status"
                    )
                    // The fixed 50101 again replaces the SDK status.
                    onFailure(50101, msg)
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $status"
                    )
                    onFailure(status, msg)
                }

                override fun onLoginFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onLoginFailed msg: $msg tip: $tip status $status"
                    )
                    onFailure(status, msg)
                }

                override fun onLoginSuccess(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    uId: String?,
                    serviceTicket: String?,
                    avatarUrl: String?,
                    nickName: String?,
                    isNewAccount: Boolean,
                    thirdpartyNickName: String?,
                    thirdpartyAvatarUrl: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "淘宝登录-绑定手机号成功 nickName: $nickName"
                    )

                    //淘宝免登
                    val uccService = AliMemberSDK.getService(UccService::class.java)
                    // As with WeChat, the trust-login result is only logged and does not delay or
                    // change the onVerified call below.
                    uccService?.trustLogin(
                        context as? Activity,
                        "taobao",
                        object : UccCallback {
                            override fun onSuccess(site: String?, extData: Map<Any?, Any?>?) {
                                LogUtils.d(
                                    TAG,
                                    "淘宝免登成功"
                                )
                            }

                            override fun onFail(site: String?, code: Int, msg: String?) {
                                LogUtils.d(
                                    TAG,
                                    "淘宝免登失败 p0: $site p1: $code p2: $msg"
                                )
                            }
                        }
                    )

                    //保存本地登录方式
                    LoginMMKVUtils.putInt("last_login_type", 2)

                    onVerified()
                }
            }
        )
    }

    /**
     * 绑定手机号，发送验证码
     */
    private fun bindThirdpartyMobile(phoneNumber: String?, token: String?) {
        // Requests the SMS code for binding. Success goes to onCancel, and both failure callbacks
        // go to onError with the SDK status, message and tip.
        AccountSDKAPI.bindThirdpartyAccountMobile(
            ThirdpartyPlatform.TAOBAO,
            phoneNumber,
            token,
            "",
            object : SendSmsCodeCallback() {
                override fun onSendSmsCodeSuccess(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?
                ) {
                    LogUtils.d(
                        TAG,
                        "onSendSmsCodeSuccess"
                    )
                    // onCancel serves as the "code sent" outcome here, not as a user cancel.
                    onCancel()//验证码发送成功
                }

                override fun onSendSmsCodeFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onSendSmsCodeFailed msg: $msg tip: $tip status $status"
                    )
                    // The tip is passed on so that onError can show it through QuarkUtils.
                    onError(status, msg, tip)
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    msg: String?,
                    tip: String?
                ) {
                    LogUtils.d(
                        TAG,
                        "onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $status"
                    )
                    // A refusal to authenticate is handled exactly like a failed send.
                    onError(status, msg, tip)
                }
            }
        )
    }

    /**
     * Send-failure outcome. The tracking page is the lowercase enum name, so LoginType.QUARK gives
     * "quark" and a null loginType gives an empty string. Steps run in this order: tracking event,
     * STATE_SEND_FAILED, error tips from code and tip, monitor record, base handler.
     */
    override fun onError(code: Int?, msg: String?, tip: String?) {
        val type = loginType?.name?.lowercase() ?: ""

        UTrackEventTool.sendCustomEventWithParams(
            "login", // 事件名
            type, // 页
            "", // Args1
            mutableMapOf(
                "state" to "onSendFailed"
            )
        )

        updateState(STATE_SEND_FAILED)

        QuarkUtils.getInstance().showPhoneSmsCodeErrorTips(code, tip)

        // The monitor record is skipped when loginType is null; a null code is written as the
        // string "null", because toString on a nullable Int gives that.
        loginType?.let {
            LoginMonitor.commitFailed(
                it.type,
                "sendFailed",
                code.toString(),
                msg
            )
        }

        super.onError(code, msg, tip)
    }

    /**
     * Code-sent outcome. It sends tracking with state "onSendSmsCodeSuccess", records
     * "sendSuccess" in the monitor and shows a toast before calling the base handler.
     */
    override fun onCancel() {
        val type = loginType?.name?.lowercase() ?: ""

        UTrackEventTool.sendCustomEventWithParams(
            "login", // 事件名
            type, // 页
            "", // Args1
            mutableMapOf(
                "state" to "onSendSmsCodeSuccess"
            )
        )

        loginType?.let {
            LoginMonitor.commitSuccess(it.type, "sendSuccess")
        }

        // Moving to STATE_SMS_SENT releases the STATE_SENDING guard in requestSmsCode, so the user
        // can request a code again.
        updateState(STATE_SMS_SENT)

        LoginToastUtils.showShortPlainToast(
            context.getString(
                R.string.login_send_sms_successfully
            )
        )

        super.onCancel()
    }

    /**
     * Bind-success outcome: tracking with state "success", a "verifySuccess" monitor record, then
     * STATE_BIND_SUCCESS, all before the base handler runs.
     */
    override fun onVerified() {
        val type = loginType?.name?.lowercase() ?: ""

        UTrackEventTool.sendCustomEventWithParams(
            "login", // 事件名
            type, // 页
            "", // Args1
            mutableMapOf(
                "state" to "success"
            )
        )

        loginType?.let {
            LoginMonitor.commitSuccess(it.type, "verifySuccess")
        }

        // Leaving STATE_BINDING here lets submit accept input again.
        updateState(STATE_BIND_SUCCESS)

        super.onVerified()
    }

    /**
     * Bind-failure outcome. After tracking, monitoring and STATE_BIND_FAILED, the code selects one
     * of three reactions: the timeout code gives a toast and closes the page, 50062, 51129 or
     * 50061 open the phone-used dialog, and any other code, including null, gives a toast.
     */
    override fun onFailure(code: Int?, msg: String?) {
        val type = loginType?.name?.lowercase() ?: ""

        UTrackEventTool.sendCustomEventWithParams(
            "login", // 事件名
            type, // 页
            "", // Args1
            mutableMapOf(
                "state" to "fail"
            )
        )

        loginType?.let {
            LoginMonitor.commitFailed(
                it.type,
                "verifyFailed",
                code.toString(),
                msg
            )
        }

        updateState(STATE_BIND_FAILED)

        // The toast prefers the ErrorCodePool text for the code and falls back to the generic
        // bind-failed string; the page is closed only when context is an Activity.
        if (code == LoginConstant.ERROR_CODE_OPERATION_TIMEOUT) { //绑定失败，toast提示，并关闭页面
            LoginToastUtils.showShortErrorToast(
                ErrorCodePool.getMessage(
                    code
                ) ?: context.getString(R.string.login_bind_failed)
            )
            (context as? Activity)?.finish()

        } else if (code == 50062 || code == 51129 || code == 50061) { //绑定的手机号已存在其他账号，弹窗提示
            // The dialog needs a FragmentActivity that is neither finishing nor destroyed,
            // otherwise nothing is shown. Any throwable raised while building or showing it is
            // logged and swallowed, so super.onFailure below still runs.
            try {
                val activity = context as? FragmentActivity
                if (activity != null && activity.isFinishing.not() && activity.isDestroyed.not()) {
                    // Dismissing the dialog moves the state to STATE_DIALOG_DISMISSED; the dialog
                    // shows lastPhoneNumber, or an empty string if it is unset.
                    val dialog: BaseBottomSheetDialog<SimpleBottomSheetDialogBinding> =
                        PhoneUsedDialog({
                            //弹窗取消
                            updateState(STATE_DIALOG_DISMISSED)
                        }, lastPhoneNumber ?: "")

                    dialog.show(activity.supportFragmentManager, "PhoneUsedDialog")
                }
            } catch (throwable: Throwable) {
                LogUtils.w(TAG, "onActionFailed error: ${throwable.message}")
            }

        } else {
            // Same message lookup and fallback as the timeout branch, but the page stays open so
            // the user can retry.
            LoginToastUtils.showShortErrorToast(
                ErrorCodePool.getMessage(
                    code
                ) ?: context.getString(R.string.login_bind_failed)
            )
        }

        // The base handler runs last, after the state change and the UI feedback.
        super.onFailure(code, msg)
    }
}
