/*
 * Wraps the account SDK's SMS code sending and SMS-code login, and turns each SDK callback into a
 * call on the app's SmsAbilityResponseCallback. Each method starts one SDK request and logs every
 * outcome under TAG. Only the status, message and tip are passed on, and the rest of each SDK
 * callback's data is dropped.
 */
package com.alibaba.wow.login.viewmodel

import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback
import com.uc.account.sdk.service.callback.SendSmsCodeCallback
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

class SmsLoginFragmentViewModel : BaseViewModel() {

    companion object {
        const val TAG = "SmsLoginFragmentViewModel"
    }

    /**
     * Maps SDK login outcomes to two results: onVerified on success, and onFailure with a status
     * and message for every other outcome.
     */
    fun loginWithSmsCode(phoneNumber: String, smsCode: String, callback: SmsAbilityResponseCallback) {
        AccountSDKAPI.loginWithSmsCode(phoneNumber, smsCode, object : LoginWithSmsCodeCallback() {
            override fun onInvalidSmsCode(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, mobile: String?, authCode: String?, thirdpartyToken: String?, openId: String?, newSmsCode: Boolean, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onInvalidSmsCode msg: $message tip: $tip")
                // Sends the fixed status 50101 in place of the SDK status, so the caller can tell
                // an invalid code apart from other failures. newSmsCode and the SDK status are not
                // forwarded.
                callback.onFailure(50101, message)
            }

            override fun onLoginFailed(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onLoginFailed msg: $message tip: $tip")
                callback.onFailure(status, message)
            }

            // Only signals success; uid, the ticket, the profile fields and the register flag are
            // not passed on.
            override fun onLoginSuccess(loginType:LoginType?,thirdpartyPlatform: ThirdpartyPlatform?,uid:String?,serviceTicket:String?,avatar:String?,nickName:String?,register:Boolean,thirdpartyNickname:String?,thirdpartyAvatar:String?) {
                LogUtils.d(TAG, "onLoginSuccess")
                callback.onVerified()
            }

            // A refusal to allow login reaches the caller as an ordinary failure carrying the SDK
            // status.
            override fun onNotAllowedAuthenticateOrLogin(permitType:Int,status:Int,message: String?,tip:String?) {
                LogUtils.d(TAG, "onNotAllowedAuthenticateOrLogin status: $status msg: $message tip: $tip")
                callback.onFailure(status, message)
            }
        })
    }

    /**
     * The caller learns that a code was sent through onCancel, and learns of failures through
     * onError, which also carries tip.
     */
    fun sendSmsCode(phoneNumber: String, callback: SmsAbilityResponseCallback) {
        AccountSDKAPI.sendSmsCode(phoneNumber, object : SendSmsCodeCallback() {
            override fun onSendSmsCodeSuccess(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                LogUtils.d(TAG, "onSendSmsCodeSuccess")
                // Success is signalled with onCancel, so a caller of sendSmsCode has to treat
                // onCancel as the code being sent.
                callback.onCancel()
            }

            override fun onSendSmsCodeFailed(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onSendSmsCodeFailed msg: $message tip: $tip")
                callback.onError(status, message, tip)
            }

            // Reported the same way as a send failure; permitType is not forwarded.
            override fun onNotAllowedAuthenticateOrLogin(permitType:Int,status: Int, message: String?, tip: String?) {
                LogUtils.d(TAG, "onNotAllowedAuthenticateOrLogin msg: $message tip: $tip")
                callback.onError(status, message, tip)
            }
        })
    }
}
