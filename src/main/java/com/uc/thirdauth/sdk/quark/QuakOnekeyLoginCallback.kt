package com.uc.thirdauth.sdk.quark

import com.uc.account.sdk.core.model.QkLoginResponse
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * Receives the result of a Quark app-token login: success, failure, or a request for mobile
 * authorization of a third-party account.
 */
interface QuakOnekeyLoginCallback {
    //登录成功回调
    fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?)

    //登录失败回调
    fun onLoginFailed(status: Int, message: String?, tip: String?)

    /**
     * 第三方账户授权（需要手机号）
     * @param loginType 当前登录使用的账户类型
     * @param thirdpartyPlatform 第三方平台
     * @param thirdpartyToken 第三方token
     * @param openId 待验证的第三方openId
     * @param tip 提示信息
     */
    fun doThirdpartyAccountMobileAuth(
            loginType: LoginType?,
            thirdpartyPlatform: ThirdpartyPlatform?,
            thirdpartyToken: String?,
            openId: String?,
            tip: String?
    )
}
