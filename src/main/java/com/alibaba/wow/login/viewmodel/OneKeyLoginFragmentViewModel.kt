/*
 * Exposes one call that starts the account SDK's one-key mobile login and passes the caller's
 * callback straight through.
 */
package com.alibaba.wow.login.viewmodel

import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback

class OneKeyLoginFragmentViewModel : BaseViewModel() {

    fun oneKeyClick(callback: LoginWithMobileAuthCallback) {
        AccountSDKAPI.loginWithMobileAuth(callback)
    }

}
