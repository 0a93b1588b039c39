/*
 * Drives a two-step change of the account's bound phone number on top of BaseSmsAbility. First the
 * current account is confirmed, either by an SMS code or by a trusted-device check; then a code is
 * sent to the new number and the binding is updated. The base class calls requestSmsCode and
 * submit with form data, and each branches on isAccountState() to pick the step, as do the text
 * getters and validators. Every request moves the state through updateState, and SDK callbacks
 * route into onCancel, onError, onVerified or onFailure, which set the result state and show
 * toasts or dialogs. The token field carries the security token from the first step to the final
 * update request.
 */
package com.alibaba.wow.login.ability

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.UserAccount
import com.alibaba.wow.login.ability.base.BaseSmsAbility
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.ui.dialog.PhoneUsedDialog2
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.utils.QuarkUtils
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.protocol.AccountNetRequestTask
import com.uc.account.sdk.service.callback.AuthDeviceByServiceTicketCallback
import com.uc.account.sdk.service.callback.AuthenticateWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.account.sdk.service.callback.UpdateMobilePhoneBySmsCodeCallback
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

class ChangeBindAbility(
    context: Context,
    callback: SmsAbilityResponseCallback?,
    onStateChanged: SmsAbilityStateChangedCallback?,
    data: LoginType?,
) : BaseSmsAbility(context, callback, onStateChanged, data) {

    companion object {
        const val TAG = "ChangeBindAbility"
    }

    /**
     * Security token stored by verifyDevice or verifyOldSms and passed by verifyNewSms to the
     * update request; it stays null until one of those calls succeeds.
     */
    private var token: String? = null

    /**
     * Starts idle. Every transition goes through updateState, and the guards below compare against
     * this value to drop repeated requests.
     */
    override var state: Int = STATE_IDLE

    /**
     * Old number verified: unlock the phone input for the new number.
     */
    private fun resetPhoneInput() {
        // Two updates in order: listeners first see the account step succeed, then the state
        // becomes the sending base used for entering the new number.
        updateState(STATE_ACCOUNT_VERIFIED)
        updateState(STATE_SENDING_BASE)
        // inflateContent left this field disabled and hinted with the bound number; clearing and
        // re-hinting it readies it for the new number.
        phoneNumberInput?.apply {
            isEnabled = true
            text?.clear()
            hint = this@ChangeBindAbility.context.getString(R.string.login_please_input_new_phonenumber)
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendConfirmSms(newPhoneNumber: String?) {
        LogUtils.d(
            TAG,
            "sendConfirmSms >>> newPhoneNumber $newPhoneNumber mState $state"
        )

        // isValidPhoneNumber comes from the base class; a rejected number returns silently with
        // the state unchanged.
        if (!isValidPhoneNumber(newPhoneNumber)) {
            return
        }

        // Drops a repeated request while the previous send is still pending.
        if (state == STATE_SENDING) {
            return
        }

        updateState(STATE_SENDING)

        AccountSDKAPI.sendSmsCodeForUpdateMobilePhone(newPhoneNumber,
            object : SendSmsCodeCallback() {
                override fun onNotAllowedAuthenticateOrLogin(
                    type: Int, code: Int, msg: String?, tip: String?,
                ) {
                    // Refusal and failure both go through onError, which sets the step's failed
                    // state and shows the error tip.
                    onError(code, msg, tip)

                    LogUtils.d(
                        TAG,
                        "sendConfirmSms >>> onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $code"
                    )
                }

                override fun onSendSmsCodeSuccess(
                    type: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?,
                ) {
                    // Success goes through onCancel, which records the sent state for the current
                    // step and shows the sent toast.
                    onCancel()

                    LogUtils.d(
                        TAG,
                        "sendConfirmSms >>> onSendSmsCodeSuccess"
                    )
                }

                override fun onSendSmsCodeFailed(type: com.uc.account.sdk.core.protocol.LoginType?, platform: ThirdpartyPlatform?, code: Int, msg: String?, tip: String?) {
                    onError(code, msg, tip)

                    LogUtils.d(
                        TAG,
                        "sendConfirmSms >>> onSendSmsCodeFailed msg: $msg tip: $tip status $code"
                    )
                }

            })
    }

    /**
     * 发送短信验证码
     */
    private fun sendVerifySms() {
        LogUtils.d(
            TAG,
            "sendVerifySms >>> phoneNumber ${AccountSDKAPI.getAccountInfo().securityMobile} mState $state"
        )

        // Same double-send guard as sendConfirmSms, using the account-step sending state.
        if (state == STATE_ACCOUNT_SENDING) {
            return
        }

        updateState(STATE_ACCOUNT_SENDING)

        // No phone number from the form is passed here; results take the same onCancel/onError
        // path as sendConfirmSms.
        AccountSDKAPI.sendSmsCodeForAuthByServiceTicket("", object : SendSmsCodeCallback() {
            override fun onNotAllowedAuthenticateOrLogin(
                type: Int, code: Int, msg: String?, tip: String?,
            ) {
                onError(code, msg, tip)

                LogUtils.d(
                    TAG,
                    "sendVerifySms >>> onNotAllowedAuthenticateOrLogin msg: $msg tip: $tip status $code"
                )
            }

            override fun onSendSmsCodeSuccess(
                type: com.uc.account.sdk.core.protocol.LoginType?,
                platform: ThirdpartyPlatform?,
            ) {
                onCancel()

                LogUtils.d(
                    TAG,
                    "sendVerifySms >>> onSendSmsCodeSuccess"
                )
            }

            override fun onSendSmsCodeFailed(type: com.uc.account.sdk.core.protocol.LoginType?, platform: ThirdpartyPlatform?, code: Int, msg: String?, tip: String?) {
                onError(code, msg, tip)

                LogUtils.d(
                    TAG,
                    "sendVerifySms >>> onSendSmsCodeFailed msg: $msg tip: $tip status $code"
                )
            }

        })
    }

    /**
     * 验证设备
     */
    private fun verifyDevice() {
        LogUtils.d(
            TAG,
            "verifyDevice >>>"
        )

        // Called from inflateContent. A positive authDevice skips the old-number SMS: the state
        // jumps to STATE_SENDING_BASE and the phone field unlocks. Refusals and failures are only
        // logged, which leaves the account step for the user to complete by SMS.
        AccountSDKAPI.authDeviceByServiceTicket(object : AuthDeviceByServiceTicketCallback() {
            override fun onNotAllowedAuthenticateOrLogin(
                type: Int, code: Int, msg: String?, tip: String?,
            ) {
                LogUtils.d(
                    TAG,
                    "验证可信设备失败!!! $tip"
                )
            }

            override fun onRequestSuccess(
                task: AccountNetRequestTask<*>?,
                authDevice: Boolean,
                securityToken: String?,
            ) {
                // The token is stored whether or not the device is accepted.
                token = securityToken

                if (authDevice) {
                    // Unlike resetPhoneInput, this path sends no STATE_ACCOUNT_VERIFIED update and
                    // shows no success toast.
                    updateState(STATE_SENDING_BASE)
                    phoneNumberInput?.apply {
                        isEnabled = true
                        text?.clear()
                        hint = this@ChangeBindAbility.context.getString(R.string.login_please_input_new_phonenumber)
                    }
                }
                LogUtils.d(
                    TAG,
                    "验证可信成功!!! mAuthDevice $authDevice"
                )
            }

            override fun onRequestFailed(code: Int, msg: String?, tip: String?) {
                LogUtils.d(
                    TAG,
                    "验证可信设备失败!!! $tip"
                )
            }
        })
    }

    /**
     * Final step. It validates the new number, guards against a double submit with STATE_BINDING,
     * then asks the SDK to update the bound phone using the entered code and the token from the
     * first step. The number itself is only checked here and is not passed to the update call.
     * Refusal and failure go to onFailure, success goes to onVerified.
     */
    private fun verifyNewSms(phoneNumber: String?, code: String?) {
        LogUtils.d(
            TAG,
            "verifyNewSms >>> phoneNumber $phoneNumber mState $state"
        )

        if (!isValidPhoneNumber(phoneNumber)) {
            return
        }

        if (state == STATE_BINDING) {
            return
        }

        updateState(STATE_BINDING)

        AccountSDKAPI.updateMobilePhoneBySmsCode(code, token,
            object : UpdateMobilePhoneBySmsCodeCallback() {
                override fun onNotAllowedAuthenticateOrLogin(
                    type: Int, code: Int, msg: String?, tip: String?,
                ) {
                    onFailure(code, msg)

                    LogUtils.d(
                        TAG,
                        "verifyNewSms >>> onNotAllowedAuthenticateOrLogin $tip status $code"
                    )
                }

                override fun onRequestSuccess(task: AccountNetRequestTask<*>?) {
                    onVerified()

                    LogUtils.d(
                        TAG,
                        "verifyNewSms >>> onRequestSuccess"
                    )
                }

                override fun onRequestFailed(code: Int, msg: String?, tip: String?) {
                    onFailure(code, msg)

                    LogUtils.d(
                        TAG,
                        "verifyNewSms >>> onNotAllowedAuthenticateOrLogin $tip status $code"
                    )
                }
            })
    }

    /**
     * Checks the code sent by sendVerifySms. On success the returned security token replaces any
     * token set by verifyDevice, and onVerified moves on to the new-number step.
     */
    private fun verifyOldSms(code: String?) {
        LogUtils.d(
            TAG,
            "verifyOldSms >>> mState $state"
        )

        if (state == STATE_ACCOUNT_VERIFYING) {
            return
        }

        updateState(STATE_ACCOUNT_VERIFYING)

        AccountSDKAPI.authenticateWithSmsCode("", code, object : AuthenticateWithSmsCodeCallback() {
            override fun onNotAllowedAuthenticateOrLogin(
                type: Int, code: Int, msg: String?, tip: String?,
            ) {
                onFailure(code, msg)

                LogUtils.d(
                    TAG,
                    "verifyOldSms >>> onNotAllowedAuthenticateOrLogin $tip status $code"
                )
            }

            override fun onRequestSuccess(
                task: AccountNetRequestTask<*>?,
                securityToken: String?,
            ) {
                // The token must be set before onVerified, because that call unlocks the
                // new-number step whose update request reads it.
                token = securityToken
                onVerified()

                LogUtils.d(
                    TAG,
                    "verifyOldSms >>> onRequestSuccess"
                )
            }

            override fun onRequestFailed(code: Int, msg: String?, tip: String?) {
                onFailure(code, msg)

                LogUtils.d(
                    TAG,
                    "verifyOldSms >>> onRequestFailed $tip status $code"
                )
            }
        })
    }

    /**
     * Reads the keys "phone_number" and "sms_code" from the form map; a missing key gives null. In
     * the account step only the code is used.
     */
    override fun submit(data: Map<String, String>) {
        val phoneNumber = data["phone_number"]
        val smsCode = data["sms_code"]

        if (isAccountState()) {
            verifyOldSms(smsCode)
        } else {
            verifyNewSms(phoneNumber, smsCode)
        }
    }

    /**
     * View references bound in inflateContent. They stay null until it runs, so the safe calls on
     * phoneNumberInput do nothing before then.
     */
    private var phoneNumberInput: EditText? = null

    private var smsCodeInput: EditText? = null

    private var sendSmsView: TextView? = null

    private var clearButton: ImageView? = null

    override fun inflateContent(contentView: ViewGroup) {
        val actionView = contentView.findViewById<TextView>(R.id.tv_action)
        phoneNumberInput = contentView.findViewById(R.id.et_phone_number)
        // The field starts disabled and hinted with the account's security mobile, and the clear
        // button is hidden while nothing can be typed.
        phoneNumberInput?.hint = UserAccount.instance.getAccountInfo().securityMobile
        phoneNumberInput?.isEnabled = false
        smsCodeInput = contentView.findViewById(R.id.et_sms_code)
        sendSmsView = contentView.findViewById(R.id.tv_send_sms)
        clearButton = contentView.findViewById(R.id.iv_clear_phonenumber)
        clearButton?.visibility = View.GONE
        // The device check starts only after the views are bound, since its success callback
        // writes to phoneNumberInput.
        verifyDevice()
    }

    /**
     * This getter and the other text getters and validators branch on isAccountState(), so the
     * same form reads as either the old-number check or the new-number binding.
     */
    override fun getButtonText(): String {
        return context.getString(if (isAccountState()) R.string.login_next else R.string.login_verify_and_replace)
    }

    override fun isValidPhone(phoneNumber: String?): Boolean {
        // && binds tighter than ||. Any input passes in the account step; otherwise a non-blank
        // entry of at least 11 characters is needed, so 10 characters returns false.
        return phoneNumber?.isNotBlank() == true && phoneNumber.length >= 11 || isAccountState()
    }

    override fun isValidPhoneAndCode(phoneNumber: String?, smsCode: String?): Boolean {

        return if (isAccountState()) {
            // The account step needs only a code of at least 4 characters, so "123" fails. The
            // other step also needs a number of at least 11 characters.
            smsCode?.isNotBlank() == true && smsCode.length >= 4
        } else {
            phoneNumber?.isNotBlank() == true && phoneNumber.length >= 11 && smsCode?.isNotBlank() == true && smsCode.length >= 4
        }
    }

    override fun getSubtitle(): String {
        return context.getString(
            if (isAccountState()) R.string.login_input_old_phone_number_to_verify
            else R.string.the_account_registration_automatically_tips
        )
    }

    override fun getTitle(): String {
        return context.getString(
            if (isAccountState()) R.string.login_verify_origin_mobile
            else R.string.login_confirm_new_mobile
        )
    }

    /**
     * In the account step the form number is ignored and sendVerifySms runs; otherwise the entered
     * number goes to sendConfirmSms.
     */
    override fun requestSmsCode(data: Map<String, String>) {
        val phoneNumber = data["phone_number"]

        if (isAccountState()) {
            sendVerifySms()
        } else {
            sendConfirmSms(phoneNumber)
        }
    }

    /**
     * Reached from every send refusal or failure. The state change depends on the current step;
     * when neither check matches, only the tip and the base handler run.
     */
    override fun onError(code: Int?, msg: String?, tip: String?) {
        if (isAccountState()) {
            updateState(STATE_ACCOUNT_SEND_FAILED)
        } else if (isSendingState()) {
            updateState(STATE_SEND_FAILED)
        }

        QuarkUtils.getInstance().showPhoneSmsCodeErrorTips(code, tip)
        super.onError(code, msg, tip)
    }

    /**
     * In the account step this confirms with a toast and unlocks the new-number input. In the
     * sending step the bind is finished, and the host closes only if the context is an Activity.
     * Only the first matching branch runs, so resetPhoneInput's state change cannot also trigger
     * the finish.
     */
    override fun onVerified() {
        if (isAccountState()) {
            LoginToastUtils.showShortSuccessToast(
                context.getString(R.string.login_verify_origin_phone_number_successfully)
            )
            resetPhoneInput()
        } else if (isSendingState()) {
            updateState(STATE_BIND_SUCCESS)
            (context as? Activity)?.finish()
        }
        super.onVerified()
    }

    /**
     * Reached from every successful send: records the sent state for the current step and shows
     * the sent toast before the base handler runs.
     */
    override fun onCancel() {
        if (isAccountState()) {
            updateState(STATE_ACCOUNT_SMS_SENT)
        } else if (isSendingState()) {
            updateState(STATE_SMS_SENT)
        }

        LoginToastUtils.showShortPlainToast(
            context.getString(
                R.string.login_send_sms_successfully,
            )
        )
        super.onCancel()
    }

    /**
     * Sets STATE_ACCOUNT_BASE, the starting state of the old-number step; extra is ignored.
     */
    override suspend fun prepareSmsRequest(extra: Map<String, Any>?) {
        updateState(STATE_ACCOUNT_BASE)
    }

    /**
     * Handles rejected codes by setting the step's failed state and showing the message from
     * ErrorCodePool, falling back to a generic string when the pool has none.
     */
    override fun onFailure(code: Int?, msg: String?) {
        if (isAccountState()) {
            updateState(STATE_ACCOUNT_VERIFY_FAILED)

            // This local shadows the parameter only inside the branch, so super.onFailure still
            // receives the original msg.
            var msg = ErrorCodePool.getMessage(code)
            if (msg == null) {
                msg = context.getString(R.string.login_verify_failed)
            }
            LoginToastUtils.showShortErrorToast(msg)
        } else if (isSendingState()) {
            updateState(STATE_BIND_FAILED)

            // For this one code, a PhoneUsedDialog2 replaces the toast, and its lambda runs
            // resetPhoneInput so another number can be entered. The unchecked cast requires the
            // context to be a FragmentActivity.
            if (code == 51129) {
                // 该手机号码已被注册，弹窗提示
                PhoneUsedDialog2 {
                    resetPhoneInput()
                }.show((context as FragmentActivity).supportFragmentManager, "PhoneUsedDialog2")
            } else {
                var msg = ErrorCodePool.getMessage(code)
                if (msg == null) {
                    msg = context.getString(R.string.login_bind_failed)
                }
                LoginToastUtils.showShortErrorToast(msg)
            }
        }

        super.onFailure(code, msg)
    }
}
