/*
 * Binds a mobile number to the account through AccountSDKAPI in two steps: requestSmsCode sends a
 * verification code, then submit binds the number with that code. Each step first moves the shared
 * state from BaseSmsAbility to a sending or binding value, and the guard in that entry point drops
 * repeat calls while the value holds. SDK results come back through onError, onCancel, onFailure
 * and onVerified. Each of these updates state and shows a toast, a dialog or closes the Activity,
 * then forwards to the outer callback through the base class.
 */
package com.alibaba.wow.login.ability

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.data.LoginConstant
import com.alibaba.wow.login.ui.dialog.PhoneUsedDialog
import com.alibaba.wow.login.utils.LoginToastUtils
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.service.callback.BindMobilePhoneBySmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeForBindMobilePhoneCallback

class MobileBindAbility(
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

    /**
     * Number from the last submit call that passed validation, kept so the dialog in onFailure can
     * show it; it stays null until then.
     */
    private var phoneNumber: String? = null

    /**
     * A failed bind goes to onFailure and a successful one to onVerified; the complete hook does
     * nothing.
     */
    private fun bindPhoneWithSmsCode(mobile: String?, smsCode: String?) {
        AccountSDKAPI.bindMobilePhoneBySmsCode(
            mobile,
            smsCode,
            object : BindMobilePhoneBySmsCodeCallback() {
                override fun onBindMobilePhoneBySmsCodeComplete() {
                }

                override fun onBindMobilePhoneFail(status: Int, message: String?, tip: String?) {
                    super.onBindMobilePhoneFail(status, message, tip)
                    LogUtils.d(
                        "SmsBindAbility",
                        "onBindMobilePhoneFail msg: " + message + " tip: " + tip + " status " + status
                    )
                    this@MobileBindAbility.onFailure(status, message)
                }

                override fun onBindMobilePhoneSuccess() {
                    super.onBindMobilePhoneSuccess()
                    LogUtils.d("SmsBindAbility", "bindMobilePhoneBySmsCode success")
                    this@MobileBindAbility.onVerified()
                }
            })
    }

    /**
     * A failed send goes to onError, and success goes to onCancel, which is where STATE_SMS_SENT
     * and the "sent" toast are set.
     */
    private fun sendBindSmsCode(mobile: String?) {
        AccountSDKAPI.sendSmsCodeForBindMobilePhone(
            mobile,
            object : SendSmsCodeForBindMobilePhoneCallback() {
                override fun onSendSmsCodeFailed(status: Int, message: String?, tip: String?) {
                    super.onSendSmsCodeFailed(status, message, tip)
                    LogUtils.d(
                        "SmsBindAbility",
                        "onSendSmsCodeFailed msg: " + message + " tip: " + tip + " status " + status
                    )
                    this@MobileBindAbility.onError(status, message, tip)
                }

                override fun onSendSmsCodeForBindMobilePhoneComplete() {
                }

                override fun onSendSmsCodeSuccess() {
                    super.onSendSmsCodeSuccess()
                    LogUtils.d("SmsBindAbility", "sendSmsCodeForBindMobile success")
                    this@MobileBindAbility.onCancel()
                }
            })
    }

    override fun inflateContent(parent: ViewGroup) {}

    override fun getButtonText(): String {
        return context.getString(R.string.login_completed)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.bind_phone_number_subtitle)
    }

    override fun getTitle(): String {
        return context.getString(R.string.bind_phone_number_title)
    }

    /**
     * Returns without sending when the number fails validation (asked with showToast true) or a
     * send is already in flight, so a double tap issues one SMS request.
     */
    override fun requestSmsCode(params: Map<String, String>) {
        val phoneNumber = params["phone_number"]
        LogUtils.d(
            "SmsBindAbility",
            "clickSend phoneNumber: " + phoneNumber + "  mState: " + state
        )
        if (!isValidPhoneNumber(phoneNumber) || state == STATE_SENDING) {
            return
        }
        updateState(STATE_SENDING)
        sendBindSmsCode(phoneNumber)
    }

    /**
     * Only moves state to STATE_SENDING_BASE; params are not read.
     */
    override suspend fun prepareSmsRequest(params: Map<String, Any>?) {
        updateState(STATE_SENDING_BASE)
    }

    /**
     * Only the number and the STATE_BINDING guard are checked here; the SMS code is passed to the
     * SDK unchecked.
     */
    override fun submit(params: Map<String, String>) {
        val phoneNumber = params["phone_number"]
        val smsCode = params["sms_code"]
        // Any non-empty code is logged as "****", while a null or empty code is logged as it is.
        LogUtils.d(
            "SmsBindAbility",
            "clickSend clickAction: " + phoneNumber + " code: " + (if (smsCode.isNullOrEmpty()) smsCode else "****") + " mState: " + state
        )
        if (!isValidPhoneNumber(phoneNumber) || state == STATE_BINDING) {
            return
        }
        updateState(STATE_BINDING)
        // Stored only after the guard passes, so onFailure shows the number of the attempt that
        // failed.
        this.phoneNumber = phoneNumber
        bindPhoneWithSmsCode(phoneNumber, smsCode)
    }

    override fun onError(code: Int?, msg: String?, tip: String?) {
        updateState(STATE_SEND_FAILED)
        // Uses the ErrorCodePool message first and falls back to the generic retry string when the
        // code has no mapping, including a null code.
        var text = ErrorCodePool.getMessage(code)
        if (text == null) {
            text = context.getString(R.string.login_send_failed_and_retry)
        }
        LoginToastUtils.showShortErrorToast(text)
        // The outer callback hears of the error only after the state change and toast.
        super.onError(code, msg, tip)
    }

    override fun onFailure(code: Int?, msg: String?) {
        updateState(STATE_BIND_FAILED)
        var text: String?
        when (code) {
            // These three codes open PhoneUsedDialog instead of a toast, and dismissing it moves
            // state to STATE_DIALOG_DISMISSED; the cast needs context to be a FragmentActivity.
            50062,
            51129,
            50061 -> {
                PhoneUsedDialog(
                    {
                        updateState(STATE_DIALOG_DISMISSED)
                    }, phoneNumber ?: "").show(
                    (context as FragmentActivity).supportFragmentManager,
                    "PhoneUsedDialog"
                )
            }
            LoginConstant.ERROR_CODE_OPERATION_TIMEOUT -> {
                text = ErrorCodePool.getMessage(code)
                if (text == null) {
                    text = context.getString(R.string.login_bind_failed)
                }
                LoginToastUtils.showShortErrorToast(text)

                // On timeout the screen is also closed, but only when context is an Activity; any
                // other context just gets the toast.
                if (context is Activity) {
                    context.finish()
                }
            }
            else -> {
                text = ErrorCodePool.getMessage(code)
                if (text == null) {
                    text = context.getString(R.string.login_bind_failed)
                }
                LoginToastUtils.showShortErrorToast(text)
            }
        }
        // Every branch reaches this line, so the outer callback sees the failure after the dialog
        // or toast.
        super.onFailure(code, msg)
    }

    override fun onVerified() {
        // Order is state first, then closing the Activity, then forwarding success through super.
        updateState(STATE_BIND_SUCCESS)
        (context as Activity).finish()
        super.onVerified()
    }

    override fun onCancel() {
        // Reached from onSendSmsCodeSuccess, so here it marks a sent code rather than a
        // cancellation.
        updateState(STATE_SMS_SENT)
        LoginToastUtils.showShortPlainToast(context.getString(R.string.login_send_sms_successfully))
        super.onCancel()
    }

    companion object {
        const val TAG = "MobileBindAbility"
    }
}
