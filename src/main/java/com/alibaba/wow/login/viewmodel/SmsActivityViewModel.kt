/*
 * Connects the login screen to the account SDK and the QuarkLogin helper. getMaskPhoneNumber and
 * oneKeyClick hand the caller's callback straight to the SDK. onActivityResult forwards an
 * activity result to QuarkLogin and handles each outcome here. Failures are logged, shown as a
 * toast and reported to LoginMonitor; successes record the login type and are reported. A request
 * to bind a phone is reported and then routes to the SMS screen. The view model keeps no state of
 * its own; the context passed in is held by the anonymous callback for strings and navigation.
 */
package com.alibaba.wow.login.viewmodel

import android.content.Context
import android.content.Intent
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.ability.LoginType as AbilityLoginType
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.router.ORouter
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.base.phone.IPhoneMaskGetCallback
import com.uc.account.sdk.core.model.QkLoginResponse
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback
import com.uc.thirdauth.sdk.quark.QuakOnekeyLoginCallback
import com.uc.thirdauth.sdk.quark.QuarkLogin
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

class SmsActivityViewModel : BaseViewModel() {
    fun getMaskPhoneNumber(context: Context, callback: IPhoneMaskGetCallback) {
        // The fixed 5000 is passed as the SDK's second argument, and results come back only
        // through the given callback.
        AccountSDKAPI.getLoginMaskPhone(context, 5000, callback)
    }

    /**
     * The context is used later inside the callback to look up strings and to navigate.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        QuarkLogin.instance
            .warmQuarkAppOnResult(resultCode, requestCode, data, context, object : QuakOnekeyLoginCallback {
                override fun onLoginFailed(status: Int, message: String?, tip: String?) {
                    LogUtils.e(
                        "LoginActivity",
                        "onActivityResult onLoginFailed status: $status message: $message tip: $tip"
                    )
                    // Uses ErrorCodePool's text for the status, and falls back to the generic
                    // retry string when the pool returns null, for example for an unmapped status.
                    LoginToastUtils.showShortErrorToast(
                        ErrorCodePool.getMessage(status) ?: context.getString(
                            R.string.login_failed_and_retry
                        )
                    )
                    // The status is sent as a string, and message may be null.
                    LoginMonitor.commitFailed(
                        AbilityLoginType.QUARK.type,
                        "loginFailed",
                        status.toString(),
                        message
                    )
                }

                override fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?) {
                    LogUtils.e("LoginActivity", "onActivityResult onLoginSuccess qkLoginData: $qkLoginData")
                    // Stores the fixed value 3 under last_login_type; this method shows no toast
                    // and does no navigation on success.
                    LoginMMKVUtils.putInt("last_login_type", 3)
                    LoginMonitor.commitSuccess(
                        AbilityLoginType.QUARK.type,
                        "loginSuccess"
                    )
                }

                // On this path the Quark account still needs a bound phone. It is reported to
                // monitoring as a success tagged needBindPhone before routing onward.
                override fun doThirdpartyAccountMobileAuth(
                    loginType: LoginType?,
                    thirdpartyPlatform: ThirdpartyPlatform?,
                    thirdpartyToken: String?,
                    openId: String?,
                    tip: String?
                ) {
                    LogUtils.d("LoginActivity", "onActivityResult:doThirdpartyAccountMobileAuth")
                    LoginMonitor.commitSuccess(
                        AbilityLoginType.QUARK.type,
                        "needBindPhone"
                    )
                    // Opens the SMS screen in bind mode. type and login_type are sent as enum
                    // ordinals, so reordering AbilityType or the ability LoginType enum changes
                    // the values the screen receives. thirdpartyToken may be null and is passed as
                    // it is.
                    ORouter.with(context)
                        .withParams(
                            mutableMapOf(
                                "type" to AbilityType.SMS_BIND.ordinal,
                                "third_party_token" to thirdpartyToken,
                                "login_type" to AbilityLoginType.QUARK.ordinal
                            )
                        )
                        .navigate("wowai://login_sms")
                }
            })
    }

    /**
     * Same pass-through to the SDK as in OneKeyLoginFragmentViewModel.
     */
    fun oneKeyClick(callback: LoginWithMobileAuthCallback) {
        AccountSDKAPI.loginWithMobileAuth(callback)
    }
}
