/*
 * Shared base for SMS abilities, holding one Int state plus forwarding of results to an optional
 * response callback. Subclasses change state through updateState, which tells stateChangedCallback
 * only on a real change. The onError, onFailure, onVerified and onCancel implementations just
 * forward, so subclasses override them to add UI and then call super. The constants form an
 * account group (0x100 to 0x107) and a sending or binding group (0x200 to 0x208), which
 * isAccountState and isSendingState test by range.
 */
package com.alibaba.wow.login.ability.base

import android.app.Activity
import android.content.Context
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.alibaba.wow.login.ability.callback.SmsAbilityStateChangedCallback
import com.alibaba.wow.login.utils.LoginHelpUtil

abstract class BaseSmsAbility(
    protected val context: Context,
    protected val callback: SmsAbilityResponseCallback?,
    protected val stateChangedCallback: SmsAbilityStateChangedCallback?,
    protected val loginType: LoginType?
) : ISmsAbility, SmsAbilityResponseCallback {
    companion object {
        const val STATE_IDLE= 0x0

        const val STATE_ACCOUNT_BASE= 0x100
        const val STATE_ACCOUNT_SENDING= 0x101
        const val STATE_ACCOUNT_SMS_SENT= 0x102
        const val STATE_ACCOUNT_SEND_FAILED= 0x103
        const val STATE_ACCOUNT_4= 0x104
        const val STATE_ACCOUNT_VERIFYING= 0x105
        const val STATE_ACCOUNT_VERIFIED= 0x106
        const val STATE_ACCOUNT_VERIFY_FAILED= 0x107

        const val STATE_SENDING_BASE= 0x200
        const val STATE_SENDING= 0x201
        const val STATE_SMS_SENT= 0x202
        const val STATE_SEND_FAILED= 0x203
        const val STATE_SEND_DONE= 0x204
        const val STATE_BINDING= 0x205
        const val STATE_BIND_SUCCESS= 0x206
        const val STATE_BIND_FAILED= 0x207
        const val STATE_DIALOG_DISMISSED= 0x208
    }

    open var state = STATE_IDLE

    /**
     * Delegates to LoginHelpUtil.validatePhone with the context; showToast defaults to true.
     */
    protected fun isValidPhoneNumber(phoneNumber: String?, showToast: Boolean = true): Boolean {
        return LoginHelpUtil.validatePhone(context, phoneNumber, showToast)
    }

    private fun notifyStateChanged() {
        stateChangedCallback?.onStateChanged(state)
    }

    /**
     * Checks only that the number is non-blank and at least 11 characters, with no digit check: a
     * 10-character number fails.
     */
    override fun isValidPhone(phoneNumber: String?): Boolean {
        return !phoneNumber.isNullOrBlank() && phoneNumber.length >= 11
    }

    override fun onError(code: Int?, msg: String?, tip: String?) {
        callback?.onError(code, msg, tip)
    }

    override fun onAttachActivity(activity: Activity) {}

    /**
     * Same phone rule, plus a non-blank code of at least 4 characters, so "123" fails.
     */
    override fun isValidPhoneAndCode(phoneNumber: String?, smsCode: String?): Boolean {
        return !phoneNumber.isNullOrBlank() && phoneNumber.length >= 11 && !smsCode.isNullOrBlank() && smsCode.length >= 4
    }

    override fun onVerified() {
        callback?.onVerified()
    }

    override fun onCancel() {
        callback?.onCancel()
    }

    override fun onFailure(code: Int?, msg: String?) {
        callback?.onFailure(code, msg)
    }

    override fun onResume() {
        LogUtils.d("BaseSmsAbility", "onResume")
    }

    protected fun isSendingState(): Boolean {
        // until leaves out the upper bound, so 0x200 through 0x207 count as sending and
        // STATE_DIALOG_DISMISSED (0x208) does not.
        return state in STATE_SENDING_BASE until STATE_DIALOG_DISMISSED
    }

    protected fun isAccountState(): Boolean {
        // The closed range includes both STATE_ACCOUNT_BASE (0x100) and
        // STATE_ACCOUNT_VERIFY_FAILED (0x107).
        return state in STATE_ACCOUNT_BASE..STATE_ACCOUNT_VERIFY_FAILED
    }

    fun updateState(state: Int) {
        // An unchanged value is skipped, so setting STATE_SENDING twice notifies only once.
        if (this.state != state) {
            this.state = state
            notifyStateChanged()
        }
    }
}
