/*
 * Drives SMS login through AccountSDKAPI in two calls: requestSmsCode sends the code, and submit
 * logs in with number and code. Each call sets a busy state before reaching the SDK (SENDING,
 * BINDING), so repeated taps during a request are dropped. Every SDK callback is then mapped onto
 * one of the base hooks. Each hook override sets an end state, shows a toast and only then hands
 * over to the base class. That end state is what lets the next request through.
 */
package com.alibaba.wow.login.ability

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginToastUtils
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.protocol.LoginType as SdkLoginType
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * SMS-code login: sends the code to the number, then logs in with number and code. A sent code
 * ends in onCancel (STATE_SMS_SENT), a login in onVerified or onFailure.
 */
class SmsLoginAbility(
    context: Context,
    callback: SmsAbilityResponseCallback?,
    onStateChanged: SmsAbilityStateChangedCallback?,
    loginType: LoginType?
) : BaseSmsAbility(
    context = context,
    callback = callback,
    stateChangedCallback = onStateChanged,
    loginType = loginType
) {

    override fun getTitle(): String {
        return context.getString(R.string.login_sms_login)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.the_account_registration_automatically_tips)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.login)
    }

    override fun inflateContent(parent: ViewGroup) {}

    /**
     * Only moves the state to STATE_SENDING_BASE; params are not read here.
     */
    override suspend fun prepareSmsRequest(params: Map<String, Any>?) {
        updateState(STATE_SENDING_BASE)
    }

    override fun requestSmsCode(params: Map<String, String>) {
        val phoneNumber = params["phone_number"]
        LogUtils.d(TAG, "requestSmsCode mState: $state")
        // A bad number shows a toast and leaves the state as it was; a send in flight is not repeated.
        if (!isValidPhoneNumber(phoneNumber) || state == STATE_SENDING) {
            return
        }
        // Set before the SDK call, so a second tap returns at the check above. Every callback
        // below moves the state on to SMS_SENT or SEND_FAILED, which lets a new send through.
        updateState(STATE_SENDING)
        LoginHelpUtil.reportSendSms(loginType)
        AccountSDKAPI.sendSmsCode(phoneNumber, object : SendSmsCodeCallback() {
            override fun onSendSmsCodeSuccess(loginType: SdkLoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                LogUtils.d(TAG, "onSendSmsCodeSuccess")
                // A successful send is routed to onCancel, whose override records STATE_SMS_SENT
                // and shows the sent toast.
                this@SmsLoginAbility.onCancel()
            }

            override fun onSendSmsCodeFailed(loginType: SdkLoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onSendSmsCodeFailed status: $status msg: $message tip: $tip")
                this@SmsLoginAbility.onError(status, message, tip)
            }

            override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onNotAllowedAuthenticateOrLogin status: $status msg: $message tip: $tip")
                // A refused send is handled like a failed one: STATE_SEND_FAILED, with the status
                // looked up in ErrorCodePool.
                this@SmsLoginAbility.onError(status, message, tip)
            }
        })
    }

    override fun submit(params: Map<String, String>) {
        val phoneNumber = params["phone_number"]
        val smsCode = params["sms_code"]
        LogUtils.d(TAG, "submit mState: $state")
        // A login in flight (STATE_BINDING) drops a repeated submit. A bad number returns with the
        // state unchanged.
        if (!isValidPhoneNumber(phoneNumber) || state == STATE_BINDING) {
            return
        }
        // Every login callback below ends in STATE_BIND_FAILED or STATE_BIND_SUCCESS, which lets a
        // later submit through.
        updateState(STATE_BINDING)
        LoginHelpUtil.reportVerifySms(loginType)
        AccountSDKAPI.loginWithSmsCode(phoneNumber, smsCode, object : LoginWithSmsCodeCallback() {
            override fun onInvalidSmsCode(loginType: SdkLoginType?, thirdpartyPlatform: ThirdpartyPlatform?, mobile: String?, authCode: String?, thirdpartyToken: String?, openId: String?, newSmsCode: Boolean, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onInvalidSmsCode msg: $message tip: $tip")
                // The SDK status is replaced by INVALID_SMS_CODE, so ErrorCodePool and the base
                // onFailure see that one fixed code for every wrong code.
                this@SmsLoginAbility.onFailure(INVALID_SMS_CODE, message)
            }

            override fun onLoginFailed(loginType: SdkLoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onLoginFailed status: $status msg: $message tip: $tip")
                this@SmsLoginAbility.onFailure(status, message)
            }

            override fun onLoginSuccess(loginType: SdkLoginType?, thirdpartyPlatform: ThirdpartyPlatform?, uid: String?, serviceTicket: String?, avatar: String?, nickName: String?, register: Boolean, thirdpartyNickname: String?, thirdpartyAvatar: String?) {
                LogUtils.d(TAG, "onLoginSuccess")
                this@SmsLoginAbility.onVerified()
            }

            override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onNotAllowedAuthenticateOrLogin status: $status msg: $message tip: $tip")
                // A refused login counts as a login failure with the SDK status, ending in
                // STATE_BIND_FAILED.
                this@SmsLoginAbility.onFailure(status, message)
            }
        })
    }

    override fun onCancel() {
        updateState(STATE_SMS_SENT)
        LoginToastUtils.showShortPlainToast(context.getString(R.string.login_send_sms_successfully))
        // The state and toast come first, so the base handling already sees STATE_SMS_SENT.
        super.onCancel()
    }

    override fun onError(code: Int?, msg: String?, tip: String?) {
        updateState(STATE_SEND_FAILED)
        // ErrorCodePool's text is shown when it has one for the code. When getMessage returns
        // null, the generic send-failed-and-retry text is shown.
        val text = ErrorCodePool.getMessage(code) ?: context.getString(R.string.login_send_failed_and_retry)
        LoginToastUtils.showShortErrorToast(text)
        super.onError(code, msg, tip)
    }

    override fun onFailure(code: Int?, msg: String?) {
        updateState(STATE_BIND_FAILED)
        // Same lookup as onError, but the fallback asks the user to enter the code again.
        val text = ErrorCodePool.getMessage(code) ?: context.getString(R.string.login_sms_verified_failed_and_input_again)
        LoginToastUtils.showShortErrorToast(text)
        super.onFailure(code, msg)
    }

    /**
     * The state is set before the hosting Activity is finished. When context is not an Activity
     * nothing is closed, and the base onVerified runs in either case.
     */
    override fun onVerified() {
        updateState(STATE_BIND_SUCCESS)
        (context as? Activity)?.finish()
        super.onVerified()
    }

    companion object {
        const val TAG = "SmsLoginAbility"

        /** Same code SmsLoginFragmentViewModel reports for a wrong SMS code. */
        private const val INVALID_SMS_CODE = 50101
    }
}
